/*
 * Runs the season-game rewarded ad flow for a picture that outside code sets through picture. A
 * granted SeasonGameReward resets the ad controller, unlocks the picture and opens it after a
 * delay, and ad states drive loading and error UI on the view. attachView records a game-open
 * analytics event. detachView clears subscriptions, dismisses the ad and drops pending opens.
 */
package app.coloring

import android.os.Handler
import android.os.Looper
import analytics.AnalyticsTracker
import app.model.DrawingState
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.picture.PictureRepository
import app.view.PictureOpenView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.RewardType
import rewarded.RewardedAdController
import rewarded.error
import rewarded.messageResId

class SeasonGamePresenter @Inject constructor(
    private val campaignsPresenter: CampaignsPresenter,
    private val rewardedVideoManager: RewardedAdController,
    private val rxPreferences: AppPreferences,
    private val analyticsCombiner : AnalyticsTracker
) : BasePresenter<PictureOpenView>() {
    private val rewardType = RewardType.SeasonGameReward
    /**
     * Must be set before a reward is granted; while it is null, a grant only resets the
     * controller.
     */
    var picture : DrawingState? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun subscribe() {
        super.subscribe()

        rewardedVideoManager
            .observeGrantedRewards(rewardType)
            .subscribeBy (
                onNext = { scheduleOpenPicture() }
            ).addTo(disposables)

        rewardedVideoManager
            .observeStates()
            .subscribeBy (
                onNext = ::onRewardStateChanged
            ).addTo(disposables)
    }

    override fun attachView(view: PictureOpenView) {
        super.attachView(view)
        // Tracked on every attach, so reattaching the same view logs the open again.
        analyticsCombiner.trackGameOpen(view.gameCode, view.source)
    }

    override fun detachView() {
        super.detachView()
        rewardedVideoManager.dismiss()
        // A null token removes every pending callback on this handler, including a queued picture
        // open.
        handler.removeCallbacksAndMessages(null)
    }

    private fun scheduleOpenPicture() {
        rewardedVideoManager.reset()
        picture?.let { pic->
            PictureRepository.unlockPicture(pic.readPixelId(), rxPreferences.isPremiumUnlocked)
            // Opens after 600 ms on the main thread, unless the view is detached first.
            handler.postDelayed(
                {
                    view.openPicture(pic.readPixelId())
                }, 600)
        }
    }

    private fun onRewardStateChanged(state: RewardState) {
        view.run {
            when(state.code) {
                RequestStatus.Loading -> displayLoading()
                // Uses the error's message resource when present, and otherwise the generic error
                // prompt.
                RequestStatus.Error -> displayError(state.error?.messageResId ?: R.string.error_dialog_prompt)

                // Canceled and Complete both just hide loading; other codes are ignored.
                RequestStatus.Canceled,
                RequestStatus.Complete -> hideLoading()
                else -> {}
            }
        }
    }

    fun showCampaign(event: CampaignEvent) {
        campaignsPresenter.presentCampaign(
            event = event,
            viewParams = mapOf("ARG_REWARD_TYPE" to rewardType)
        )
    }
}
