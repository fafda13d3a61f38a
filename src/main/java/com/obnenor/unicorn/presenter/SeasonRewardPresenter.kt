/*
 * Drives the season reward screen from rewarded-ad state. Attaching tracks the game open.
 * subscribe listens for granted SeasonGameReward rewards and for request-state changes, which
 * become loading, error or hide calls. A granted reward unlocks the picture stored by setPicture
 * and opens it after 600 ms. If no picture has been set, nothing opens. detachView cancels the
 * request and any pending open.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.R

import android.os.Handler
import android.os.Looper
import com.obnenor.unicorn.ads.rewarded.toErrorMessageRes
import com.obnenor.unicorn.ads.rewarded.RequestState
import com.obnenor.unicorn.ads.rewarded.getErrorReason
import com.obnenor.unicorn.ads.rewarded.RequestStatus
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.ads.rewarded.RewardedManager
import com.obnenor.unicorn.analytics.AnalyticsTracker
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.contract.SeasonRewardView
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class SeasonRewardPresenter @Inject constructor(
    private val campaignsPresenter: CampaignsPresenter,
    private val rewardedVideoManager: RewardedManager,
    private val rxPreferences: AppPreferences,
    private val analyticsCombiner: AnalyticsTracker
) : BasePresenter<SeasonRewardView>() {

    private val rewardType = RewardType.SeasonGameReward
    private var picture: Picture? = null
    private val countdownHandler = Handler(Looper.getMainLooper())

    override fun attachView(v: SeasonRewardView) {
        super.attachView(v)
        // Runs after super.attachView, so view is read only once attached.
        analyticsCombiner.trackGameOpen(view.getGameCode(), view.getSource())
    }

    override fun detachView() {
        super.detachView()
        // Cancels any pending rewarded request and countdown when the view goes away.
        rewardedVideoManager.cancelRequest()
        countdownHandler.removeCallbacksAndMessages(null)
    }

    override fun subscribe() {
        super.subscribe()
        rewardedVideoManager.observeGrantedRewards(rewardType)
            .subscribeBy(onNext = { showRewardedVideo() })
            .addTo(disposables)

        rewardedVideoManager.observeRequestState()
            .subscribeBy(onNext = this::onRewardedVideoState)
            .addTo(disposables)
    }

    /**
     * Called on each granted reward. It releases the manager and unlocks the current picture with
     * the premium flag. The delayed action captures that Picture, so a later setPicture doesn't
     * change which id opens. With no picture, it only releases the manager.
     */
    private fun showRewardedVideo() {
        rewardedVideoManager.release()
        picture?.let {
            PictureRepository.unlockPicture(it.pictureId, rxPreferences.isPremiumUnlocked)
            openCountdown(600L) { view.openPicture(it.pictureId) }
        }
    }

    private fun onRewardedVideoState(request: RequestState) {
        when (request.status) {
            RequestStatus.Loading -> view.displayLoading()
            // Uses the reason's own message resource, or the fallback when getErrorReason returns
            // null.
            RequestStatus.Error -> request.getErrorReason().let {
                when (it) {
                    // fallback message resource when no error reason is known
                    null -> R.string.season_reward_error_fallback
                    else -> it.toErrorMessageRes()
                }
            }.let(view::displayError)
            // Canceled and Complete both end loading; any other status leaves the view unchanged.
            RequestStatus.Canceled,
            RequestStatus.Complete -> view.hideLoading()
            else -> Unit
        }
    }

    fun showCampaign(event: CampaignEvent) {
        // Hands the reward type to the campaign under the key ARG_REWARD_TYPE.
        campaignsPresenter.presentCampaign(event, viewParams = mapOf("ARG_REWARD_TYPE" to rewardType))
    }

    /**
     * crossinline is needed because action runs inside the Runnable lambda rather than the inlined
     * body, which rules out non-local returns.
     */
    private inline fun openCountdown(delay: Long, crossinline action: () -> Unit) {
        // Posts to the main looper whatever thread calls it, through a single shared Handler.
        countdownHandler.postDelayed({ action() }, delay)
    }

    fun setPicture(picture: Picture?) {
        this.picture = picture
    }

    fun getPicture() = picture
}
