/*
 * Carries only the user's subscription and in-app status under fixed Gson keys, plus a timestamp
 * that defaults to AppInstallChecker.currentTimestamp() when the object is built.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep

import com.obnenor.gandalf.utils.device.AppInstallChecker
import com.google.gson.annotations.SerializedName

@Keep
data class SimpleAnalyticsEvent(
    @SerializedName("subscriptionStatus")
    val subscriptionStatus: String,             // User subscription status
    @SerializedName("inAppStatus")
    val inAppStatus: String,                    // User in-app status

    @SerializedName("timestamp")
    val timestamp: Long = AppInstallChecker.currentTimestamp(),
)
