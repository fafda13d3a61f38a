/*
 * Holds a total count, a completed count and a progress value together.
 */
package com.obnenor.unicorn.data

data class GameProgress(
    val total: Int,
    val completed: Int,
    val progress: Float
)
