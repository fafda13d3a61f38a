/*
 * Pairs a session id with its opening and closing times under snake_case JSON keys; there is no
 * default, so callers supply both times.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class StartEndSessionEvent(

    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("opening_timestamp")
    val openTimestamp: Long,
    @SerializedName("closing_timestamp")
    val closeTimestamp: Long

)
