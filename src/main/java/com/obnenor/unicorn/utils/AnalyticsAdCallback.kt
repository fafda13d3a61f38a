/*
 * Reports each fullscreen-ad lifecycle callback as a named analytics event through
 * reportYandexEvent. Every override builds a fresh Bundle that carries the ad type's shortName,
 * plus isPreloaded, the cancel cause or the error message where the callback supplies one. It
 * sends that Bundle under the callback's own name. The class is open, so callers can subclass it
 * to react to ad events and still keep this reporting.
 */
package com.obnenor.unicorn.utils

import android.os.Bundle
import androidx.annotation.CallSuper
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import analytics.AnalyticsTracker

/**
 * The timeout and stat place name are not used here; they go unchanged to the RequestCallback
 * constructor.
 */
open class AnalyticsAdCallback(
    private val type: FullscreenAd.Type,
    private var analytics: AnalyticsTracker,
    adPlaceNameForStat: String? = null,
    timeOut: Long? = null

) : FullscreenAd.RequestCallback(timeOut,adPlaceNameForStat) {

    @CallSuper
    override fun onAddToQueue() {
        analytics.reportYandexEvent(
            "onAddToQueue",
            Bundle().apply {
                putString("type", type.shortName)
            }
        )
    }

    @CallSuper
    override fun onReady(isPreloaded: Boolean, cancelRequest: Runnable?) {
        analytics.reportYandexEvent(
            "onReady",
            Bundle().apply {
                putString("type", type.shortName)
                putBoolean("isPreloaded", isPreloaded)
            }
        )
    }

    @CallSuper
    override fun onCanceled(cause: AdsCancel) {
        analytics.reportYandexEvent(
            "onCanceled",
            Bundle().apply {
                putString("type", type.shortName)
                // Only the cause's message is sent, so two causes with the same message look
                // identical in the reported event.
                putString("cause", cause.message)
            }
        )
    }

    @CallSuper
    override fun onError(error: AdsError) {
        analytics.reportYandexEvent(
            "onError",
            Bundle().apply {
                putString("type", type.shortName)
                putString("error", error.message)
            }
        )
    }

    @CallSuper
    override fun onStartShow() {
        analytics.reportYandexEvent(
            "onStartShow",
            Bundle().apply {
                putString("type", type.shortName)
            }
        )
    }

    @CallSuper
    override fun onCompleteShown() {
        analytics.reportYandexEvent(
            "onCompleteShown",
            Bundle().apply {
                putString("type", type.shortName)
            }
        )
    }

    @CallSuper
    override fun onClick() {
        analytics.reportYandexEvent(
            "onClick",
            Bundle().apply {
                putString("type", type.shortName)
            }
        )
    }

    @CallSuper
    override fun onClosed(isAdWatchedEnough: Boolean) {
        analytics.reportYandexEvent(
            "onClosed",
            Bundle().apply {
                putString("type", type.shortName)
            }
        )
    }
}
