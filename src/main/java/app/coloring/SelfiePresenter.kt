/*
 * Gates frame use on the selfie screen behind a subscription or a rewarded ad. Subscribers use the
 * frame at once. Other users get a campaign chosen by import source, and a granted SelfieReward
 * resets the ad controller and uses the frame. Ad states drive the loading UI.
 */
package app.coloring

import com.obnenor.unicorn.campaigns.CampaignEvent
import app.view.LoadingView
import com.obnenor.unicorn.activity.fragment.CameraFragment
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.SubscriptionManager
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.RewardType
import rewarded.RewardedAdController

class SelfiePresenter @Inject constructor(
	private val campaignsPresenter: CampaignsPresenter,
	private val rewardedVideoManager: RewardedAdController,
	private val purchaseController: SubscriptionManager
) : BasePresenter<LoadingView>() 
{
	private val rewardType = RewardType.SelfieReward

	override fun subscribe() {
		super.subscribe()

		rewardedVideoManager
			.observeGrantedRewards(rewardType)
			.subscribeBy (
				onNext = { useFrame() }
			).addTo(disposables)

		rewardedVideoManager
			.observeStates()
			.subscribeBy (
				onNext = ::onRewardStateChanged
			).addTo(disposables)
	}

	/**
	 * Dismisses the controller's ad as well as clearing the reward subscriptions.
	 */
	override fun detachView() {
		super.detachView()
		rewardedVideoManager.dismiss()
	}

	private fun useFrame() {
		rewardedVideoManager.reset()
		view.useFrame()
	}

	private fun onRewardStateChanged(e: RewardState) {
		view.run {
			when (e.code) {
				// Loading, error and finish map to show, error and hide calls; other codes change
				// nothing.
				RequestStatus.Loading -> {
					showLoading()
				}

				RequestStatus.Error -> {
					showLoadingError()
				}

				RequestStatus.Canceled,
				RequestStatus.Complete -> {
					hideLoading()
				}
				else -> {}
			}
		}
	}

	fun onImportSourceSelected(source: CameraFragment.CameraSource) {
		// Subscribers skip both the campaign and the ad.
		if (purchaseController.hasSubscription()) {
			view.useFrame()
			return
		}

		val src = mapOf("ARG_REWARD_TYPE" to rewardType)
		// GALLERY picks the storage-import campaign; every other source picks the camera one.
		val event: CampaignEvent = when(source) {
			CameraFragment.CameraSource.GALLERY -> CampaignEvent.UNLOCK_IMPORT_IMAGES_STORAGE_REWARD
			else -> CampaignEvent.UNLOCK_IMPORT_IMAGES_CAMERA_REWARD
		}

		campaignsPresenter.presentCampaign(event = event, viewParams = src)
	}

}
