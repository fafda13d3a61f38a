/*
 * Ad request callback that reports each stage of a fullscreen ad as an analytics event named after
 * the callback, with the ad type's short name attached. The stages are queueing, readiness, start,
 * completion, click, close, cancel and error. Subclasses override these hooks for their own
 * handling, and @CallSuper requires them to call the base so the event is still reported.
 */
package com.obnenor.unicorn.utils

import android.os.Bundle
import androidx.annotation.CallSuper
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import analytics.AnalyticsTracker

/**
 * placement and timeOutSec are not kept here; they go straight to the RequestCallback constructor.
 */
open class FullscreenAdCallback(
    private val type: FullscreenAd.Type,
    private var analytics: AnalyticsTracker,
    placement: String? = null,
    timeOutSec: Long? = null
) : FullscreenAd.RequestCallback(timeOutSec, placement) {
    @CallSuper
    override fun onAddToQueue() {
        analytics.reportYandexEvent("onAddToQueue", Bundle().also {
            it.putString("type", type.shortName)
        })
    }

    @CallSuper
    override fun onCanceled(cause: AdsCancel) {
        // Cancel and error events also carry the cause's or error's message, while onReady adds
        // whether the ad was preloaded.
        analytics.reportYandexEvent("onCanceled", Bundle().also {
            it.putString("type", type.shortName)
            it.putString("cause", cause.message)
        })
    }

    @CallSuper
    override fun onClick() {
        analytics.reportYandexEvent("onClick", Bundle().also {
            it.putString("type", type.shortName)
        })
    }

    @CallSuper
    override fun onClosed(completed: Boolean) {
        // The completed flag is not included in the close event.
        analytics.reportYandexEvent("onClosed", Bundle().also {
            it.putString("type", type.shortName)
        })
    }

    @CallSuper
    override fun onCompleteShown() {
        analytics.reportYandexEvent("onCompleteShown", Bundle().also {
            it.putString("type", type.shortName)
        })
    }

    @CallSuper
    override fun onError(error: AdsError) {
        analytics.reportYandexEvent("onError", Bundle().also {
            it.putString("type", type.shortName)
            it.putString("error", error.message)
        })
    }

    @CallSuper
    override fun onReady(isPreloaded: Boolean, showAction: Runnable?) {
        analytics.reportYandexEvent("onReady", Bundle().also {
            it.putString("type", type.shortName)
            it.putBoolean("isPreloaded", isPreloaded)
        })
    }

    @CallSuper
    override fun onStartShow() {
        analytics.reportYandexEvent("onStartShow", Bundle().also {
            it.putString("type", type.shortName)
        })
    }
}
