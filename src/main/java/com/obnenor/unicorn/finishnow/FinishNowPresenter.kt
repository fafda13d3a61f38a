/*
 * Connects the finish-now dialog to the rewarded ad flow for the DrawAllRewardOnClose reward type.
 * attachView subscribes to the controller's state and granted-reward streams, moves both to the
 * main thread and adds them to disposables. onWatchVideoClicked starts the campaign that requests
 * the video, so its progress comes back through those two streams.
 */
package com.obnenor.unicorn.finishnow

import analytics.AnalyticsTracker
import app.coloring.BasePresenter
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import rewarded.RewardType
import rewarded.RewardedAdController
import javax.inject.Inject

class FinishNowPresenter @Inject constructor(
        private val campaignsPresenter: CampaignsPresenter,
        private val analyticsCombiner: AnalyticsTracker,
        private val rewardedVideoManager: RewardedAdController
) : BasePresenter<FinishNowView>() {

    override fun attachView(v: FinishNowView) {
        super.attachView(v)

        rewardedVideoManager.observeStates()
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.pendingReward == RewardType.DrawAllRewardOnClose }
            .subscribeBy(onNext = { view.updateViewState(it) })
            .addTo(disposables)

        rewardedVideoManager.observeGrantedRewards(RewardType.DrawAllRewardOnClose)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { view.onReward() })
            .addTo(disposables)
    }

    fun onCloseClicked() {
        view.close()
    }

    fun onWatchVideoClicked() {
        // The reward type is passed to the campaign under ARG_REWARD_TYPE; it matches the type
        // filtered in attachView, so the resulting updates reach this view.
        val bundle = mapOf("ARG_REWARD_TYPE" to RewardType.DrawAllRewardOnClose)
        campaignsPresenter.presentCampaign(CampaignEvent.FINISH_NOW_ON_CLOSE, viewParams = bundle)
        analyticsCombiner.trackFinishNowOnClose()
        view.videoRequested()
    }
}
