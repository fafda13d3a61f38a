/*
 * Runs MAX rewarded ads through FullscreenAd, adding reward tracking and a release that waits
 * while an ad is on screen. onUserRewarded sets the completion flag that isCompleted feeds to
 * onClosed in the base onAdHidden; the flag is cleared on a new request, disposal, hide and
 * failure. Unlike Interstitial, a ready instance is shown at once after onReady, unless the app is
 * neither foreground nor visible, in which case the request is canceled. A release called while
 * rewardedShown is true only sets postponedRelease; the real release then runs after the ad is
 * hidden or fails, through checkPostponedRelease.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import io.reactivex.subjects.BehaviorSubject
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.common.toAppAdInfo
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class Rewarded(
    activity: Activity,
    private val config: Configurator.Rewarded,
    adReadySubject: BehaviorSubject<Boolean>,
    impressionListener: ImpressionListener,
    loadingTracker: LoadingEventTracker
) : FullscreenAd(activity, adReadySubject, impressionListener, loadingTracker),
    MaxRewardedAdListener {

    override val adType = Type.REWARDED

    private val adInstance: MaxRewardedAd =
        MaxRewardedAd.getInstance(config.adUnitId, activity).apply {
            setListener(this@Rewarded)
        }

    private val onCompleteShown = AtomicBoolean(false)
    /**
     * True from the moment showAd is called until hide or failure; release reads it to decide
     * whether to postpone.
     */
    private var rewardedShown = false

    private var postponedRelease = false

    var isReleased = false
        private set

    override val isAdReady: Boolean
        get() = adInstance.isReady

    override fun onNewRequest() {
        onCompleteShown.set(false)
        rewardedShown = false
        // After release the MAX instance is destroyed, so new requests are canceled instead of
        // loading.
        if (isReleased) {
            request?.onCanceled(AdsCancel.MANUAL)
        } else {
            super.onNewRequest()
        }
    }

    override val isEnabled: Boolean
        get() = config.isAllow.get()

    /** Rewarded ad is completed only after the user has been rewarded. */
    override val isCompleted: Boolean
        get() = onCompleteShown.get()

    override fun disposeRequest() {
        onCompleteShown.set(false)
        super.disposeRequest()
    }

    override fun loadAdInstance() {
        adInstance.loadAd()
    }

    override val defaultTimeoutSec: Long
        get() = config.loadTimeOutSec.get().toLong()

    override fun onAdInstanceReady(isPreloaded: Boolean) {
        // No show action is passed; showing continues right after this call.
        request?.onReady(isPreloaded)
        val isAppVisibleToUser = isAppForeground()
        if (!isAppVisibleToUser) {
            cancel(AdsCancel.APP_IN_BACKGROUND)
            return
        }
        rewardedShown = true
        showAd(isPreloaded)
    }

    override fun showAdInstance(placement: String?, impressionId: String) {
        adInstance.showAd(placement, impressionId)
    }

    override fun onRewardedVideoStarted(ad: MaxAd) {
        Timber.d("[Advertizer] [$adType] onRewardedVideoStarted()")
        request?.onStartShow()
        onImpression(ad.toAppAdInfo(impressionId))
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        Timber.d("[Advertizer] [$adType] onRewardedVideoCompleted()");
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        Timber.d("[Advertizer] [$adType] onUserRewarded()");
        onCompleteShown.set(true)
        request?.onCompleteShown()
        // With a release pending, onClosed(true) is sent as soon as the reward arrives.
        if (postponedRelease) {
            request?.onClosed(true)
        }
    }

    override fun onAdHidden(ad: MaxAd) {
        super.onAdHidden(ad)
        // Cleared only after super, so the base onAdHidden has already passed the flag to
        // onClosed.
        onCompleteShown.set(false)
        rewardedShown = false
        checkPostponedRelease()
    }

    override fun onRequestFailed(error: AdsError, isDisplayError: Boolean) {
        super.onRequestFailed(error, isDisplayError)
        onCompleteShown.set(false)
        rewardedShown = false
        // Perform a release that was postponed while the ad was showing.
        checkPostponedRelease()
    }

    private fun checkPostponedRelease() {
        if (postponedRelease) {
            // rewardedShown was cleared just before, so this call releases at once instead of
            // postponing again.
            release()
            postponedRelease = false
        }
    }

    /**
     * Clearing rewardedShown makes release proceed immediately, even while an ad is showing.
     */
    fun forceRelease() {
        rewardedShown = false
        release()
    }

    override fun release() {
        // Wait until rewarded ad will be closed.
        if (rewardedShown) {
            postponedRelease = true
            return
        }
        // Base release cancels the request with MANUAL and removes queued precaches before the
        // instance is destroyed.
        super.release()
        adInstance.setListener(null)
        adInstance.destroy()
        isReleased = true
    }
}
