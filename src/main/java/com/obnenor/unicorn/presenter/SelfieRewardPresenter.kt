/*
 * Grants use of a selfie frame either at once, for subscribers, or after a rewarded video campaign
 * chosen by camera source. subscribe ties the rewarded manager's granted rewards to applying the
 * frame, and its request states to the view's loading indicator. Those handlers use the view, so
 * subscribe must follow attachView. Detaching clears the subscriptions and cancels any pending
 * request.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.activity.fragment.CameraFragment.CameraSource
import com.obnenor.unicorn.ads.rewarded.RequestState
import com.obnenor.unicorn.ads.rewarded.RequestStatus
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.ads.rewarded.RewardedManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.contract.LoadingView
import com.obnenor.unicorn.utils.SubscriptionManager
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

class SelfieRewardPresenter @Inject constructor(
    private val campaignsPresenter: CampaignsPresenter,
    private val rewardedVideoManager: RewardedManager,
    private val purchaseController: SubscriptionManager
    ): BasePresenter<LoadingView>() {

    /**
     * Passed to the campaign and used to filter grants, so only rewards started here apply the
     * frame.
     */
    private val rewardType = RewardType.SelfieReward

    override fun detachView() {
        super.detachView()
        // Cancelling after the subscriptions are cleared keeps the cancel's state change from
        // reaching the view.
        rewardedVideoManager.cancelRequest()
    }

    private fun applyFrame() {
        // Releases the rewarded manager before the frame is used, the same order the daily-art
        // presenter follows when it opens its picture.
        rewardedVideoManager.release()
        view.useFrame()
    }


    private fun updateRewardStatus(e: RequestState){
        // Loading shows the indicator and Error shows an error state; Canceled and Complete both
        // just hide it. Any other status leaves the view unchanged.
        when(e.status){
            RequestStatus.Loading -> {
                view.showLoading()
            }
            RequestStatus.Error -> {
                view.showLoadingError()
            }
            RequestStatus.Canceled -> {
                view.hideLoading()
            }
            RequestStatus.Complete -> {
                view.hideLoading()
            }
            else -> Unit
        }
    }

    override fun subscribe() {
        super.subscribe()

        rewardedVideoManager
            .observeGrantedRewards(rewardType)
            .subscribeBy(
                onNext = { applyFrame() }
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



    fun requestSelfieAccess(source: CameraSource){
        // Subscribers skip the campaign and get the frame directly, with no reward request.
        if(purchaseController.hasSubscription()){
            view.useFrame()
        } else {

            mapOf("ARG_REWARD_TYPE" to rewardType)
                .let { data ->
                    when(source){
                        // Only GALLERY leads to the storage campaign; every other source, the
                        // camera included, leads to the camera campaign.
                        CameraSource.GALLERY -> {
                            CampaignEvent.UNLOCK_IMPORT_IMAGES_STORAGE_REWARD
                        }
                        else -> {
                            CampaignEvent.UNLOCK_IMPORT_IMAGES_CAMERA_REWARD
                        }
                    }.let {
                        campaignsPresenter.presentCampaign(it, viewParams = data)
                    }
                }

        }
    }
}
