/*
 * Runs the rewarded-ad flow for a tool bonus. subscribe() shows the Idle state, then forwards
 * every controller state to the view and claims the reward whenever the controller reports a
 * granted ToolReward. Watch and skip clicks both request a reward for the view's product and
 * event, but only watch also tracks the campaign product. detachView dismisses the controller.
 */
package com.obnenor.unicorn.promo.reward

import app.coloring.BasePresenter
import app.monetization.GandalfAnalytics
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.gandalf.model.CampaignType
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.RewardType
import rewarded.RewardedAdController
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

abstract class ToolRewardPresenter<BV : ToolRewardView>(private val rewardedVideoManager: RewardedAdController,
                                                        private val gandalfAnalytics: GandalfAnalytics,
                                                        private val toolsHelper: ToolManager) : BasePresenter<BV>() {

    private var rewardGranted = false

    override fun detachView() {
        super.detachView()
        rewardedVideoManager.dismiss()
    }

    override fun subscribe() {
        super.subscribe()
        // Idle is pushed before subscribing, so the view has its title and watch button before the
        // controller emits anything.
        view.updateViewState(RewardState(RequestStatus.Idle, RewardType.ToolReward))
        subscribeToEvents()
    }

    fun onWatchClicked() {
        gandalfAnalytics.trackCampaignProduct(CampaignType.REWARDED_VIDEO, view.getProductId())
        logRewardEvent()
    }

    /**
     * Resets the controller and adds the bonus count as credits of the mapped tool; types with no
     * tool add nothing. It then closes the view.
     */
    open protected fun claimReward() {
        rewardGranted = true
        rewardedVideoManager.reset()
        view.getBonus().toolType()?.let { toolsHelper.addCredits(it, view.getBonus().count) }
        view.close()
    }

    private fun subscribeToEvents() {
        rewardedVideoManager.observeGrantedRewards(RewardType.ToolReward)
                .subscribeBy(
                        onNext = { claimReward() }
                )
                .addTo(disposables)

        rewardedVideoManager.observeStates()
                .subscribeBy(
                        onNext = { view.updateViewState(it) }
                )
                .addTo(disposables)
    }

    fun onSkipClicked() {
        logRewardEvent()
    }

    private fun logRewardEvent() {
        // Both watch and skip end here, so either one starts a reward request for the same product
        // and event.
        rewardedVideoManager.requestReward(RewardType.ToolReward, view.getProductId(), view.getEvent())
    }
}
