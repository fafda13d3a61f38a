/*
 * Wraps a MAX interstitial in the FullscreenAd request flow. FullscreenAd drives loading, timeouts
 * and precaching through loadAdInstance and showAdInstance, and this class serves both with one
 * MaxInterstitialAd, which reports back through the listener set at construction. When an instance
 * is ready, the request's onReady gets a Runnable that calls showAd, so the caller chooses when
 * the ad appears. Because closing an interstitial counts as success, start, completion and the
 * impression are all reported at display time.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import io.reactivex.subjects.BehaviorSubject
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.common.toAppAdInfo
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd

class Interstitial(
    activity: Activity,
    private val config: Configurator.Interstitial,
    adReadySubject: BehaviorSubject<Boolean>,
    impressionListener: ImpressionListener,
    loadingTracker: LoadingEventTracker
) : FullscreenAd(activity, adReadySubject, impressionListener, loadingTracker) {

    override val adType = Type.INTERSTITIAL

    private val adInstance: MaxInterstitialAd = MaxInterstitialAd(config.adUnitId, activity).apply {
        setListener(this@Interstitial)
    }

    override val isAdReady: Boolean
        get() = adInstance.isReady

    override fun loadAdInstance() {
        adInstance.loadAd()
    }

    override val defaultTimeoutSec: Long
        get() = config.loadTimeOutSec.get().toLong()

    override val isEnabled: Boolean
        get() = config.isAllow.get()

    /** Interstitial ad can be completed right after the start of showing. */
    override val isCompleted = true

    override fun onAdInstanceReady(isPreloaded: Boolean) {
        request?.onReady(isPreloaded) {
            showAd(isPreloaded)
        }
    }

    /**
     * onStartShow and onCompleteShown fire together here, since an interstitial needs nothing
     * after display to count as completed.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        super.onAdDisplayed(ad)
        request?.onStartShow()
        request?.onCompleteShown()
        onImpression(ad.toAppAdInfo(impressionId))
    }

    override fun showAdInstance(placement: String?, impressionId: String) {
        adInstance.showAd(placement, impressionId)
    }

    /**
     * Base release cancels the request and stops queued precaches first; the listener is then
     * cleared before destroy, so no MAX callback reaches this object afterwards.
     */
    override fun release() {
        super.release()
        adInstance.setListener(null)
        adInstance.destroy()
    }
}
