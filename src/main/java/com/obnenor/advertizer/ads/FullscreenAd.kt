package com.obnenor.advertizer.ads

import android.app.Activity
import android.app.ActivityManager
import android.os.Handler
import androidx.annotation.CallSuper
import timber.log.Timber
import io.reactivex.subjects.BehaviorSubject
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.mapAdsError
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.obnenor.advertizer.debug.RequestSource
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.min
import kotlin.math.pow

/**
 * Base class for fullscreen AppLovin MAX ads (rewarded, interstitial).
 * Instead of events - callbacks.
 */
@Suppress("PropertyName")
abstract class FullscreenAd(
    activity: Activity,
    private val adReadySubject: BehaviorSubject<Boolean>,
    impressionListener: ImpressionListener,
    private val loadingTracker: LoadingEventTracker
) : BaseAds(impressionListener), MaxAdListener {

    enum class Type(val shortName: String) {
        INTERSTITIAL("inter"),
        REWARDED("reward")
    }

    open class RequestCallback constructor(
        val timeOutSec: Long? = null,
        val placement: String? = null
    ) {
        /**
         * Called when a new request is accepted for processing.
         */
        open fun onAddToQueue() {}

        /**
         * Called when the ad instance is loaded and is ready to be shown.
         * @param isPreloaded whether the ad was loaded from the cache or not.
         * Useful for deciding should we offer to watch the ad or not (preloaded).
         */
        open fun onReady(isPreloaded: Boolean, showAction: Runnable? = null) {}

        /**
         * Ad window started to appear on the screen.
         */
        open fun onStartShow() {}

        /**
         * The ad target is achieved (watched or closed), from the user's experience.
         * Time to grant a reward or take any other desired action.
         */
        open fun onCompleteShown() {}

        /**
         * Ad window disappeared (including video reward ads).
         * @param completed whether the action (watching or closing) was completed,
         * the reward should be granted only if true.
         */
        open fun onClosed(completed: Boolean) {}

        /**
         * User clicks on the ad's Call-To-Action element.
         */
        open fun onClick() {}

        /**
         * Request is cancelled, with a specific reason cause.
         * @see AdsCancel
         */
        open fun onCanceled(cause: AdsCancel) {}

        /**
         * Error while loading or showing the ad.
         */
        open fun onError(error: AdsError) {}
    }

    /** An instance of the ad is ready to be shown. */
    protected abstract fun onAdInstanceReady(isPreloaded: Boolean)

    protected abstract val defaultTimeoutSec: Long

    protected abstract val adType: Type

    protected abstract val isEnabled: Boolean

    abstract val isAdReady: Boolean

    /** Get the flag for valid showing particular type. */
    protected abstract val isCompleted: Boolean

    var hasPendingRequest = false
        protected set

    protected var request: RequestCallback? = null
    private var requestDisposable: Disposable? = null

    private var precacheAttempts = 0
    private val messageHandler = Handler(activity.mainLooper)

    /**
     * Notifies the pending request about the failure and schedules a precache.
     */
    @CallSuper
    protected open fun onRequestFailed(error: AdsError, isDisplayError: Boolean) {
        // A display error notifies the request even with no pending load, because
        // hasPendingRequest is already false once the ad has loaded and is showing.
        if (hasPendingRequest || isDisplayError) {
            hasPendingRequest = false
            requestDisposable?.dispose()
            request?.onError(error)
        }
        preCacheAd(if (isDisplayError) RequestSource.DISPLAY_FAILED else RequestSource.LOAD_FAILED)
    }

    private fun resetPrecacheAttempts() {
        precacheAttempts = 0
        // A null token removes every posted runnable, so all scheduled precache loads are dropped.
        messageHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Start an ad process, with prior checks and request queue processing.
     */
     @CallSuper
    open fun requestShow(requestCallback: RequestCallback) {
        // The old request must be cancelled before the new one is assigned. disposeRequest nulls
        // `request`, so running it afterwards would drop the new callback.
        cancel(AdsCancel.NEW_REQUEST)

        request = requestCallback
        Timber.d("[Advertizer] [$adType] requestShow()")

        if (isEnabled) {
            onNewRequest()
        } else {
            request?.onCanceled(AdsCancel.ADS_DISABLED)
        }
    }

    fun cancel(cancelCause: AdsCancel? = null) {
        if (hasPendingRequest) {
            hasPendingRequest = false
            request?.onCanceled(cancelCause ?: AdsCancel.MANUAL)
        }
        disposeRequest()
    }

    @CallSuper
    protected open fun onNewRequest() {
        // A user request clears the backoff and any queued precache, so a stale delayed load won't
        // run on top of this request.
        resetPrecacheAttempts()
        request?.onAddToQueue()
        // If an ad is already loaded, the ready path runs without setting hasPendingRequest, so no
        // timeout is armed.
        if (isAdReady) {
            onAdInstanceReady(true)
        } else {
            startAdRequest()
        }
    }

    @CallSuper
    open fun disposeRequest() {
        requestDisposable?.dispose()
        request = null
        hasPendingRequest = false
    }

    /**
     * Attempt to preload the instance in the background.
     */
    fun preCacheAd(source: RequestSource) {
        // Backoff grows with each failed attempt and is capped at 64 s: attempts 1, 2, 3 wait 2,
        // 4, 8 s, and attempt 6 or later waits 2^6 = 64 s. The pre-increment makes the first retry
        // wait 2 s, never 1 s.
        val delay = TimeUnit.SECONDS.toMillis(2.0.pow(min(++precacheAttempts, 6)).toLong())
        Timber.d("[Advertizer] [$adType] preCacheAd() delay=$delay")
        messageHandler.postDelayed({ loadAd(source, true) }, delay)
    }

    @CallSuper
    override fun release() {
        super.release()
        // This cancels any pending request with MANUAL and stops the precache loop, so no load is
        // posted after release.
        cancel(AdsCancel.MANUAL)
        resetPrecacheAttempts()
    }

    private fun loadAd(source: RequestSource, isPrecache: Boolean) {
        Timber.d("[Advertizer] [$adType] loadAd() precache=$isPrecache")
        // Precache loads are tracked without a placement because no request owns them.
        loadingTracker.trackStart(source, if (isPrecache) null else request?.placement)
        loadAdInstance()
    }

    protected fun showAd(isPreloaded: Boolean) {
        Timber.d("[Advertizer] [$adType] showAd() preloaded=$isPreloaded")
        try {
            impressionId = generateImpressionId()
            // Show failures are logged and reported to the request as a display error.
            showAdInstance(request?.placement, impressionId!!)
        } catch (e: Exception) {
            Timber.e(e, "[Advertizer] [$adType] Error while showing ad instance.")
            onRequestFailed(AdsError.fromThrowable(e), true)
        }
    }

    protected abstract fun loadAdInstance()
    protected abstract fun showAdInstance(placement: String?, impressionId: String)

    private fun startAdRequest() {
        Timber.d("[Advertizer] [$adType] startAdRequest()")
        // A null timeOutSec on the request falls back to the subclass default.
        val timeOutSec = request?.timeOutSec ?: defaultTimeoutSec
        // This is set before subscribing so that onAdLoaded and onAdLoadFailed, which may arrive
        // on the main thread later, can route the result to this request.
        hasPendingRequest = true
        requestDisposable?.dispose()
        // This Completable never completes by itself. Only the timeout or a dispose in onAdLoaded,
        // onRequestFailed or disposeRequest ends it, so the load result always comes through the
        // MaxAdListener callbacks.
        requestDisposable =
            Completable.create { loadAd(RequestSource.EVENT, false) }
                .timeout(timeOutSec, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        when (it) {
                            is TimeoutException -> Timber.w("[Advertizer] [$adType]" +
                                    " Timeout: failed to load ad for $timeOutSec seconds.")
                            else -> Timber.e(it, "[Advertizer] [$adType]" +
                                    " Failed to load ad.")
                        }
                        onRequestFailed(AdsError.fromThrowable(it), false)
                    }
                )
    }

    /**
     * Check if the application is shown and used by the user.
     * Returns true if the app process is in the foreground or visible.
     */
    protected fun isAppForeground(): Boolean {
        val appProcessInfo: ActivityManager.RunningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        // Both a foreground and a merely visible process count as in use.
        return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    /** The ad has been clicked. */
    override fun onAdClicked(ad: MaxAd) {
        Timber.d("[Advertizer] [$adType] onAdClicked()")
        request?.onClick()
    }

    /** The ad has been displayed. */
    override fun onAdDisplayed(ad: MaxAd) {
        Timber.d("[Advertizer] [$adType] onAdDisplayed()")
    }

    /** The ad has been closed. */
    override fun onAdHidden(ad: MaxAd) {
        Timber.d("[Advertizer] [$adType] onAdHidden()")
        request?.onClosed(isCompleted)
        // The shown instance is consumed, so readiness is republished before the next precache
        // starts.
        adReadySubject.onNext(isAdReady)
        preCacheAd(RequestSource.AD_HIDDEN)
    }

    /**
     * The ad could not be loaded.
     * @param adUnitId ID of ad unit on which the ad failed to load.
     * @param error    [MaxError] object that encapsulates error details.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Timber.w("[Advertizer] [$adType] onAdLoadFailed() error=[${error.code}] ${error.message}")
        loadingTracker.trackError(error.code.toString())
        onRequestFailed(error.mapAdsError, false)
    }

    /** The ad has been loaded and can be displayed. */
    override fun onAdLoaded(ad: MaxAd?) {
        Timber.d("[Advertizer] [$adType] onAdLoaded()")
        loadingTracker.trackComplete()
        resetPrecacheAttempts()
        adReadySubject.onNext(isAdReady)
        // A precache load with no pending request only publishes readiness and leaves the instance
        // cached for the next request.
        if (hasPendingRequest) {
            hasPendingRequest = false
            requestDisposable?.dispose()
            onAdInstanceReady(false)
        }
    }

    /**
     * The ad could not be displayed.
     * */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Timber.w("[Advertizer] [$adType] onAdDisplayFailed()" +
                " network=${ad.getNetworkName()} error=[${error.code}] ${error.message}")
        onRequestFailed(error.mapAdsError, true)
        adReadySubject.onNext(isAdReady)
    }
}
