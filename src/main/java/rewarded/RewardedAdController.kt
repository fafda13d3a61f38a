/*
 * Runs one rewarded-video request at a time. requestReward cancels any earlier ad, asks Advertizer
 * for a rewarded fullscreen ad and turns its callbacks into RewardState updates. setState
 * publishes those updates to observeStates, and a finished view pushes the pending RewardType to
 * observeGrantedRewards. The fields ad, pendingReward and rewardShown are shared by the public
 * methods and the callbacks, and clearAdState resets them together.
 */
package rewarded

import androidx.annotation.MainThread
import timber.log.Timber
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.unicorn.utils.FullscreenAdCallback
import com.obnenor.unicorn.utils.Optional
import com.obnenor.unicorn.utils.AppPreferences
import analytics.AnalyticsTracker
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.monetization.GandalfAnalytics
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import threading.BackgroundRunner

class RewardedAdController @Inject constructor(
    private val advertizer: Advertizer, private val preferences: AppPreferences,
    private val gandalfAnalytics: GandalfAnalytics, private val analytics: AnalyticsTracker
) {

    /**
     * Handle of the current ad request, kept so that cancelRequest can cancel it.
     */
    private var ad: FullscreenAd? = null
    /**
     * Set by a Showing state and cleared only by clearAdState; while it is true, dismiss and
     * onCanceled do nothing.
     */
    private var rewardShown = false
    /**
     * Reward tag of the current request, copied into each RewardState the callbacks publish and
     * emitted on completion.
     */
    private var pendingReward: RewardType? = null

    /**
     * Текущее состояние запроса за наградой на соотв [RewardType]
     */
    private var state = RewardState(RequestStatus.Idle, null)

    /**
     * Поток изменений [state]
     */
    private val requestStateSubject = BehaviorSubject.create<RewardState>()

    /**
     * Если ревард все же [RequestStatus.Complete], пользователь получит [pendingReward]
     */
    private val rewardSubject = BehaviorSubject.create<Optional<RewardType>>()

    init {
        requestStateSubject.subscribeBy(onNext = { state ->
            logState(state)
        })
    }

    /**
     * Resets the per-request fields and pushes an empty Optional, so an unconsumed reward is not
     * replayed to later subscribers.
     */
    private fun clearAdState() {
        ad = null
        pendingReward = null
        rewardSubject.onNext(Optional.empty())
        rewardShown = false
    }

    /**
     * newRequest picks the cancel cause: NEW_REQUEST when called from requestReward, MANUAL when
     * called from dismiss. onCanceled handles these two causes differently.
     */
    private fun cancelRequest(newRequest: Boolean) {
        val cancelReason = when (newRequest) {
            true -> com.obnenor.advertizer.common.AdsCancel.NEW_REQUEST
            else -> com.obnenor.advertizer.common.AdsCancel.MANUAL
        }
        ad?.cancel(cancelReason)
        clearAdState()
    }

    /**
     * The flag is set before the state is published, so dismiss is already blocked once Showing is
     * emitted.
     */
    private fun setState(state: RewardState) {
        if (state.code == RequestStatus.Showing) {
            rewardShown = true
        }
        this.state = state
        // The subject has no initial value, so subscribers get nothing until the first setState;
        // the initial Idle in state is never published.
        requestStateSubject.onNext(state)
    }

    private fun logState(state: RewardState) {
        Timber.d("rewarded state : ${state.code}")
    }

    /**
     * Publishes Complete, then emits the reward only if one is set; pendingReward is not cleared
     * here.
     */
    private fun completeReward(source: String) {
        setState(RewardState(RequestStatus.Complete, pendingReward))
        analytics.trackRewardedVideoWatched(source)
        pendingReward?.let { rewardSubject.onNext(Optional(it)) }
    }

    /**
     * Отменяет запрос рекламы, если показ ещё не начался.
     */
    @MainThread
    fun dismiss() {
        // Once showing has started the call is ignored, so a watched ad cannot be cancelled out of
        // its reward.
        if (!rewardShown) {
            cancelRequest(false)
            clearAdState()
            setState(RewardState(RequestStatus.Idle, pendingReward))
        }
    }

    @MainThread
    fun reset() {
        clearAdState()
    }

    /**
     * Only the listed types pass; e.g. observeGrantedRewards(SelfieReward) ignores ToolReward. A
     * matching value is replaced by empty, so later subscribers do not get it again.
     */
    fun observeGrantedRewards(vararg rewardType: RewardType): Observable<RewardType> {
        return rewardSubject
            .filter { !it.isEmpty }
            .map { it.value!! }
            .filter { rewardType.contains(it) }
            .doOnNext {
                // скидываем после любого подходящего под фильтр значения
                rewardSubject.onNext(Optional.empty())
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * States are delivered on the Android main thread, and a new subscriber first receives the
     * latest published state.
     */
    fun observeStates(): Observable<RewardState> =
        this.requestStateSubject.observeOn(AndroidSchedulers.mainThread())

    /**
     * Запрос рекламы. По пришествии юзер получит соотв [reward] через [observeGrantedRewards]
     * @param productId код продукта в гандальфе
     *
     * @param gandalfEvent - событие аналитики, его имя - источник показа
     */
    @MainThread
    fun requestReward(
        reward: RewardType,
        productId: String,
        gandalfEvent: CampaignEvent
    ) {
        // Cancelling with NEW_REQUEST makes the old ad's onCanceled skip the Canceled state, so it
        // cannot wipe the request set up below.
        cancelRequest(true)
        clearAdState()

        pendingReward = reward
        setState(RewardState(RequestStatus.Idle, reward))
        analytics.trackRewardedVideoRequest(gandalfEvent.key)

        // When the skipRewardedVideo tweak is on, the reward is granted at once and no ad is
        // requested.
        if (preferences.tweaks.skipRewardedVideo.get()) {
            completeReward(gandalfEvent.key)
            return
        }

        val type = FullscreenAd.Type.REWARDED
        val source = gandalfEvent.key

        ad = advertizer.requestFullScreenAd(type, object :
            FullscreenAdCallback(type, analytics, source) {

            override fun onAddToQueue() {
                super.onAddToQueue()
                BackgroundRunner.post { setState(RewardState(RequestStatus.Loading, pendingReward)) }
            }

            override fun onStartShow() {
                super.onStartShow()
                BackgroundRunner.post { setState(RewardState(RequestStatus.Showing, pendingReward)) }
            }

            override fun onCanceled(cause: AdsCancel) {
                super.onCanceled(cause)
                BackgroundRunner.post {
                    // Cancels that arrive after showing began are ignored. A NEW_REQUEST cancel is
                    // still tracked as a failure but leaves the state untouched.
                    if (!rewardShown) {
                        if (cause != AdsCancel.NEW_REQUEST) {
                            setState(RewardState(RequestStatus.Canceled, pendingReward, cause))
                            clearAdState()
                        }
                        analytics.trackRewardedVideoFailed(
                            gandalfEvent.key,
                            cause.message
                        )
                        gandalfAnalytics.trackFailure(cause.message)
                    }
                }
            }

            override fun onClick() {
                super.onClick()
                gandalfAnalytics.trackClick(productId)
            }

            override fun onClosed(completed: Boolean) {
                super.onClosed(completed)
                BackgroundRunner.post {
                    when (completed) {
                        // A completed close does nothing here, because onCompleteShown grants the
                        // reward.
                        true -> Unit
                        else -> {
                            // Closing the ad before completion is reported as an Error with reason
                            // Unwatched.
                            setState(RewardState(RequestStatus.Error, pendingReward, AdFailureReason.Unwatched))
                            clearAdState()
                        }
                    }
                }
            }

            override fun onCompleteShown() {
                super.onCompleteShown()
                BackgroundRunner.post { completeReward(gandalfEvent.key) }
            }

            override fun onError(error: AdsError) {
                super.onError(error)
                BackgroundRunner.post {
                    // The SDK error is mapped to an app reason; e.g. NetworkTimeout becomes
                    // NoInternet and InternalTimeout becomes NoFill.
                    setState(RewardState(RequestStatus.Error, pendingReward, error.fromAdvertizerError()))
                    clearAdState()
                    analytics.trackRewardedVideoFailed(gandalfEvent.key, error.message)
                    gandalfAnalytics.trackFailure(error.message)
                }
            }
        })
    }
}
