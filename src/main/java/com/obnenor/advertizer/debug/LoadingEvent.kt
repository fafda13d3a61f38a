/*
 * Immutable record of one loading attempt, its outcome and optional error.
 */
package com.obnenor.advertizer.debug

data class LoadingEvent(
    val timeMillis: Long,
    val count: Int,
    val event: String?,
    val requestSource: RequestSource?,
    val isSuccess: Boolean,
    val errorMessage: String? = null
)
