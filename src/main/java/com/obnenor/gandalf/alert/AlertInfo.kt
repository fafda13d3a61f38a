/*
 * Holds alert text fields; the title and action button may be null.
 */
package com.obnenor.gandalf.alert

internal data class AlertInfo (
    val title: String?,
    val message: String,
    val closeBtn: String,
    val actionBtn: String? = null
)
