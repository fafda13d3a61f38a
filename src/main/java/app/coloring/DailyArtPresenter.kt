/*
 * Drives the daily-art rewarded ad. subscribe() listens for granted BannerDailyArtReward rewards
 * and for ad states, and showCampaign starts the campaign that offers the ad. A grant opens a
 * premium picture for free, and ad states toggle swiping on the view. The view must be attached
 * before any emission arrives, because the handlers read the lateinit view.
 */
package app.coloring

import com.obnenor.unicorn.campaigns.CampaignEvent
import app.premium.PremiumPictureManager
import app.view.SwipeView
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.RewardType
import rewarded.RewardedAdController

class DailyArtPresenter @Inject constructor(
    private val campaignsPresenter: CampaignsPresenter,
    private val rewardedVideoManager: RewardedAdController,
    private val dailyPictureHelper: PremiumPictureManager,
    private val rxPreferences: AppPreferences
) : BasePresenter<SwipeView>() {
    private val rewardType = RewardType.BannerDailyArtReward

    override fun subscribe() {
        super.subscribe()
        rewardedVideoManager
            .observeGrantedRewards(rewardType)
            .subscribeBy (
                onNext = { openDailyArt() }
            ).addTo(disposables)

        rewardedVideoManager
            .observeStates()
            .subscribeBy (
                onNext = ::onRewardStateChanged
            ).addTo(disposables)
    }

    override fun detachView() {
        super.detachView()
        // Besides clearing subscriptions, dismisses the ad controller's current ad when the view
        // goes away.
        rewardedVideoManager.dismiss()
    }

    /**
     * Runs on each granted reward: it resets the ad controller, reads the stored next random
     * premium picture id, records the daily unlock and opens that picture.
     */
    private fun openDailyArt() {
        rewardedVideoManager.reset()
        val pictureId: Long = rxPreferences.nextRandomPremiumPicture.get()
        dailyPictureHelper.recordDailyUnlock()
        view.openDailyFreeArtwork(pictureId)
    }

    private fun onRewardStateChanged(e: RewardState) {
        view.run {
            when (e.code) {
               // Swiping is disabled while an ad loads and scheduled back on cancel, completion or
               // error; other codes leave it unchanged.
               RequestStatus.Loading -> disableSwipe()

               RequestStatus.Canceled,
               RequestStatus.Complete,
               RequestStatus.Error -> scheduleSwipe()
               else -> {}
            }
        }
    }

    fun showCampaign(type: BannerBaseFragment.BannerType) {
        // A null event from an unmapped banner type presents nothing.
        val event: CampaignEvent? = type.dailyArtCampaignEvent()
        event?.let {
            val src = mapOf("ARG_REWARD_TYPE" to rewardType)
            campaignsPresenter.presentCampaign(event = event, viewParams = src)
        }
    }
}
