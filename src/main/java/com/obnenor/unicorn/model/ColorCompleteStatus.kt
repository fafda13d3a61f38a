/*
 * Immutable snapshot of one colour's completion; percent stays 0 unless given.
 */
package com.obnenor.unicorn.model

data class ColorCompleteStatus(val colorCode: Int,
                               val isComplete:Boolean,
                               val percent: Float = 0f)
