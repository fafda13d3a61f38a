/*
 * Drives a rewarded-video screen that grants tool credits. On subscribe it puts the view in an
 * idle tool-reward state and listens for granted tool rewards and request-state changes. Requests
 * go to the manager with the view's product id and event. A granted reward adds the view's bonus
 * credits and closes the view. Detaching cancels any pending request.
 */
package com.obnenor.unicorn.promo.reward

import com.obnenor.gandalf.model.CampaignType
import com.obnenor.unicorn.ads.rewarded.RequestState
import com.obnenor.unicorn.ads.rewarded.RequestStatus
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.ads.rewarded.RewardedManager
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.presenter.BasePresenter

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

abstract class RewardedToolPresenter<BV : RewardedToolView>(
  private val rewardedVideoManager: RewardedManager,
  private val gandalfAnalytics: CampaignTracker,
  private val toolsHelper: ToolManager
) : BasePresenter<BV>() {

  override fun subscribe() {
    super.subscribe()
    // Set before the state subscription, so the view has an idle state even before the stream
    // emits.
    view.updateViewState(RequestState(RequestStatus.Idle, RewardType.ToolReward))
    subscribeToRewardEvents()
  }

  override fun detachView() {
    super.detachView()
    rewardedVideoManager.cancelRequest()
  }

  private fun subscribeToRewardEvents() {
    rewardedVideoManager.observeGrantedRewards(RewardType.ToolReward)
        .subscribeBy(onNext = { onRewardEarned() }).addTo(disposables)

    rewardedVideoManager.observeRequestState()
        .subscribeBy(onNext = { view.updateViewState(it) })
        .addTo(disposables)
  }

  private var rewarded: Boolean = false

  fun onVideoRequested() {
    this.showRewardedVideo()
  }

  protected open fun onRewardEarned() {
    rewarded = true
    rewardedVideoManager.release()
    // Credits are added only when the bonus maps to a tool; otherwise nothing is added, but the
    // view still closes.
    view.bonus.toToolType
        ?.also { toolsHelper.addCredits(it, view.bonus.count) }
    view.close()
  }

  fun onVideoClicked() {
    // Unlike onVideoRequested, this path records a rewarded-video campaign event before
    // requesting.
    gandalfAnalytics.trackCampaignEvent(CampaignType.REWARDED_VIDEO, view.productId)
    showRewardedVideo()
  }

  private fun showRewardedVideo() {
    val productId = view.productId
    rewardedVideoManager.requestReward(RewardType.ToolReward, productId, view.event)
  }
}
