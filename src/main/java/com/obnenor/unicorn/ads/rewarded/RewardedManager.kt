/*
 * Runs one rewarded fullscreen ad at a time and publishes its progress. requestReward cancels any
 * earlier ad, asks Advertizer for a new one and turns each ad callback into a RequestState on
 * requestStateSubject. A finished view also pushes the reward into grantedRewardSubject. Both
 * subjects replay their latest value to new subscribers, and observers receive values on the main
 * thread.
 */
package com.obnenor.unicorn.ads.rewarded

import androidx.annotation.MainThread
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.billing.util.runOnMainThread
import timber.log.Timber
import analytics.AnalyticsTracker
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.utils.AnalyticsAdCallback
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class RewardedManager @Inject constructor(
    private val advertizer: Advertizer,
    private val preferences: AppPreferences,
    private val gandalfAnalytics: CampaignTracker,
    private val analytics: AnalyticsTracker
){

    private var fullscreenAd: FullscreenAd? = null
    /**
     * Set when the ad starts showing. While it is true, cancelRequest does nothing and later
     * onCanceled callbacks are ignored; reset clears it.
     */
    private var rewardGranted = false
    private var currentReward: RewardType? = null
    private var requestState: RequestState = RequestState(RequestStatus.Idle, null)
    private val requestStateSubject: BehaviorSubject<RequestState> = BehaviorSubject.create()
    /**
     * Holds the pending granted reward; an empty Optional means there is nothing to hand out.
     */
    private val grantedRewardSubject: BehaviorSubject<Optional<RewardType>> =
        BehaviorSubject.create()

    init {
        requestStateSubject.subscribeBy {
            logState(it)
        }
    }

    /**
     * onCanceled emits no Canceled state for a NEW_REQUEST cause. Any other cause, such as MANUAL
     * from cancelRequest, does emit one.
     */
    private fun cancelAd(forRequest: Boolean) {
        val cancel = if (forRequest) {
            AdsCancel.NEW_REQUEST
        } else {
            AdsCancel.MANUAL
        }
        fullscreenAd?.cancel(cancel)
        reset()
    }

    private fun setState(state: RequestState) {
        if (state.status == RequestStatus.Showing) {
            rewardGranted = true
        }
        requestState = state
        requestStateSubject.onNext(requestState)
    }

    private fun logState(state: RequestState) {
        Timber.d("rewarded state : ${state.status}")
    }

    /**
     * Publishes Complete, tracks the watch under name, and offers currentReward to
     * observeGrantedRewards; a null reward grants nothing.
     */
    private fun completeReward(name: String) {
        setState(RequestState(RequestStatus.Complete, currentReward))

        analytics.trackRewardedVideoWatched(name)

        currentReward?.let {
            grantedRewardSubject.onNext(Optional(it))
        }
    }

    /**
     * Drops the ad and reward, withdraws any pending reward and unlocks cancellation; it emits no
     * RequestState.
     */
    private fun reset() {
        fullscreenAd = null
        currentReward = null
        grantedRewardSubject.onNext(Optional.empty())
        rewardGranted = false
    }

    @MainThread
    fun cancelRequest() {
        // Once the ad has started showing, the request cannot be cancelled here; the ad's own
        // close or complete callback ends it.
        if (!rewardGranted) {
            cancelAd(false)
            reset()
            setState(RequestState(RequestStatus.Idle, currentReward))
        }
    }

    @MainThread
    fun release() {
        reset()
    }

    /**
     * Yields only rewards listed in rewardType. Each delivery writes an empty Optional back, so a
     * later subscriber does not replay the reward. For example, UnlockPictureReward reaches a
     * subscriber for UnlockPictureReward and is then cleared, while a SelfieReward-only subscriber
     * never sees it.
     */
    fun observeGrantedRewards(vararg rewardType: RewardType): Observable<RewardType> {
        return grantedRewardSubject
            .filter { !it.isEmpty }
            .map { it.value!! }
            .filter { it in rewardType }
            .doOnNext {
                grantedRewardSubject.onNext(Optional.empty())
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun observeRequestState(): Observable<RequestState> {
        return requestStateSubject
            .observeOn(AndroidSchedulers.mainThread())
    }

    @MainThread
    fun requestReward(reward: RewardType, productId: String, gandalfEvent: CampaignEvent) {
        // Cancels any earlier ad with NEW_REQUEST and clears all fields before storing the new
        // reward and emitting Idle.
        cancelAd(true)
        reset()
        currentReward = reward
        setState(RequestState(RequestStatus.Idle, reward))
        analytics.trackRewardedVideoRequest(gandalfEvent.key)

        // With the skip tweak on, no ad is requested and the reward is granted at once.
        if (preferences.tweaks.skipRewardedVideo.get()) {
            completeReward(gandalfEvent.key)
            return
        }

        fullscreenAd = advertizer.requestFullScreenAd(FullscreenAd.Type.REWARDED, object :
            AnalyticsAdCallback(FullscreenAd.Type.REWARDED, analytics, gandalfEvent.key) {
            override fun onError(error: AdsError) {
                super.onError(error)
                // The ErrorReason rides as payload for getErrorReason. State is published before
                // reset so that it still carries currentReward.
                runOnMainThread {
                    setState(
                        RequestState(RequestStatus.Error, currentReward,
                        error.toErrorReason()
                    ))
                    reset()
                    analytics.trackRewardedVideoFailed(gandalfEvent.key, error.message)
                    gandalfAnalytics.trackRewardedVideoFailed(error.message)
                }
            }

            override fun onAddToQueue() {
                super.onAddToQueue()
                runOnMainThread {
                    setState(RequestState(RequestStatus.Loading, currentReward))
                }
            }

            override fun onCanceled(cause: AdsCancel) {
                super.onCanceled(cause)
                runOnMainThread {
                    // For NEW_REQUEST, no state is emitted and nothing is reset, because
                    // requestReward has already moved to the new reward; the failure is still
                    // tracked.
                    if (rewardGranted) return@runOnMainThread
                    if (cause != AdsCancel.NEW_REQUEST) {
                        setState(RequestState(RequestStatus.Canceled, currentReward, cause))
                        reset()
                    }
                    analytics.trackRewardedVideoFailed(gandalfEvent.key, cause.message)
                    gandalfAnalytics.trackRewardedVideoFailed(cause.message)
                }
            }

            override fun onStartShow() {
                super.onStartShow()
                runOnMainThread {
                    setState(RequestState(RequestStatus.Showing, currentReward))
                }
            }

            override fun onClosed(completed: Boolean) {
                super.onClosed(completed)
                runOnMainThread {
                    // A close without completion reports Unwatched; a completed close leaves the
                    // outcome to onCompleteShown.
                    if (!completed) {
                        setState(RequestState(RequestStatus.Error, currentReward,
                            ErrorReason.Unwatched))
                        reset()
                    }
                }
            }

            override fun onCompleteShown() {
                super.onCompleteShown()
                runOnMainThread {
                    completeReward(gandalfEvent.key)
                }
            }

            override fun onClick() {
                super.onClick()
                gandalfAnalytics.trackRewardedVideoShown(productId)
            }

        })
    }

}
