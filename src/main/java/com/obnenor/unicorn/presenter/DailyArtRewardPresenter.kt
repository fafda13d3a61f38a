/*
 * Offers a daily premium picture in exchange for a rewarded video and opens it once the reward is
 * granted. presentBanner starts the campaign for a banner. subscribe listens to the rewarded
 * manager for two things: granted rewards of this presenter's type, which open the picture, and
 * request states, which lock or reschedule swiping on the view. Both subscriptions use the view,
 * so subscribe must come after attachView. Detaching clears the subscriptions and cancels any
 * request still pending.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.activity.fragment.BannerBaseFragment.BannerType
import com.obnenor.unicorn.ads.rewarded.RequestState
import com.obnenor.unicorn.ads.rewarded.RequestStatus
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.ads.rewarded.RewardedManager
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.contract.DailyArtworkView
import com.obnenor.unicorn.support.PremiumPictureManager
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

class DailyArtRewardPresenter @Inject constructor(
    private val campaignsPresenter: CampaignsPresenter,
    private val rewardedVideoManager: RewardedManager,
    private val dailyPictureHelper: PremiumPictureManager,
    private val rxPreferences: AppPreferences
): BasePresenter<DailyArtworkView>() {

    /**
     * The same type is passed to the campaign and used to filter granted rewards, so only grants
     * started by this presenter open a picture.
     */
    private val rewardType = RewardType.BannerDailyArtReward

    override fun detachView() {
        super.detachView()
        // Runs after the subscriptions are cleared, so no request-state event from the cancel
        // reaches a view that is being detached.
        rewardedVideoManager.cancelRequest()
    }

    private fun openDailyArtwork() {
        rewardedVideoManager.release()
        // The picture id comes from a stored preference rather than from the reward event, so it
        // must already be set when the grant arrives.
        val pictureId = rxPreferences.nextRandomPremiumPicture.get().toLong()
        dailyPictureHelper.recordDailyUnlock()
        view.openDailyFreeArtwork(pictureId)

    }

    private fun updateRewardStatus(e: RequestState){
        // While a video is loading, swiping is disabled; each end state (error, cancel,
        // completion) schedules swiping again. Any other status changes nothing.
        when(e.status){
            RequestStatus.Loading -> {
                view.disableSwipe()
            }
            RequestStatus.Error -> {
                view.scheduleSwipe()
            }
            RequestStatus.Canceled -> {
                view.scheduleSwipe()
            }
            RequestStatus.Complete -> {
                view.scheduleSwipe()
            }
            else -> Unit
        }
    }

    override fun subscribe() {
        super.subscribe()

        rewardedVideoManager
            .observeGrantedRewards(rewardType)
            .subscribeBy(
                onNext = { openDailyArtwork() }
            ).also {
                it.addTo(disposables)
            }

        rewardedVideoManager
            .observeRequestState()
            .subscribeBy(
                onNext = { updateRewardStatus(it) }
            ).also {
                it.addTo(disposables)
            }
    }


    fun presentBanner(type: BannerType){
        // Banner types with no campaign map to null, so the call does nothing for them.
        type
            .toCampaignType()
            ?.let {
                campaignsPresenter
                    .presentCampaign(it, viewParams = mapOf("ARG_REWARD_TYPE" to rewardType))
            }
    }

}
