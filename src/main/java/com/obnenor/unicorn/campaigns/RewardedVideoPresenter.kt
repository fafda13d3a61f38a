/*
 * Presents a rewarded-video campaign in one of two ways, chosen by its creative type.
 * Custom-screen creatives open one of three reward dialogs, picked by screenId. No-UI creatives
 * ask the ad controller for a reward right away and then listen for the grant. presentCampaign is
 * the only public entry point; it turns the campaign's first product into a RewardedProduct and
 * dispatches on the creative. Two Rx subscription fields, grant and request state, are replaced on
 * each request so only the latest listeners stay live.
 */
package com.obnenor.unicorn.campaigns

import timber.log.Timber

import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.internal.CustomCreative
import com.obnenor.gandalf.model.internal.NoUiCreative
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.UnlockPictureRewardDialog
import com.obnenor.unicorn.activity.fragment.VideoLoadingDialog
import com.obnenor.unicorn.ads.rewarded.RewardedProduct
import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardDialog
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardDialog
import com.obnenor.unicorn.utils.ActivityDepended
import rewarded.RequestStatus
import rewarded.RewardType
import rewarded.RewardedAdController
import io.reactivex.disposables.Disposable
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.monetization.GandalfAnalytics
import app.monetization.ToolRewardPopupType
import com.obnenor.unicorn.campaigns.model.BonusType
import javax.inject.Inject
import io.reactivex.rxkotlin.subscribeBy

class RewardedVideoPresenter @Inject constructor(
    private val rewardedVideoManager: RewardedAdController,
    private val gandalfAnalytics: GandalfAnalytics,
    private val toolsHelper: ToolManager
) : ActivityDepended() {

    /**
     * Listens for granted rewards; disposed and replaced before each new listener, and disposed
     * from inside its own callback once a grant is handled.
     */
    private var rewardGrantDisposable: Disposable? = null
    /**
     * Tracks the request state so the loading dialog can be shown or hidden; only the
     * unlock-picture path assigns it.
     */
    private var rewardRequestStateDisposable: Disposable? = null

    /**
     * Credits the tool that matches the granted reward type, using the count from the product item
     * whose type matches.
     */
    private fun handleRefillToolRewarded(product: RewardedProduct) {
        rewardGrantDisposable?.dispose()
        rewardGrantDisposable = rewardedVideoManager.observeGrantedRewards(
            RewardType.EmptyBuckedClicked,
            RewardType.EmptyBombClicked
        ).subscribeBy { rewardType ->
            val bonusType = when (rewardType) {
                RewardType.EmptyBombClicked -> BonusType.BOMB
                RewardType.EmptyBuckedClicked -> BonusType.BUCKET
                else -> null
            }
            if (bonusType != null) {
                // Takes the first item of the matching type; if the product has no such item,
                // nothing is credited.
                val bonus = product.items.find { it.type == bonusType }
                if (bonus != null) {
                    // For example, a granted EmptyBombClicked becomes BonusType.BOMB, then
                    // Tool.BOMB, and addCredits gets that item's count.
                    val toolKind = when (bonus.type) {
                        BonusType.BUCKET -> ToolManager.Tool.BUCKET
                        BonusType.BOMB -> ToolManager.Tool.BOMB
                        else -> null
                    }
                    toolKind?.let { toolsHelper.addCredits(it, bonus.count) }
                }
            }
            // Runs for every grant received, even one that credited nothing. Disposing both
            // subscriptions here means only the first grant is handled.
            rewardedVideoManager.reset()
            hideRewardVideoLoading()
            rewardGrantDisposable?.dispose()
            rewardRequestStateDisposable?.dispose()
        }
    }

    /**
     * Waits for the UnlockPictureReward grant, then opens the picture through MainActivity; the
     * cast is safe, so other activities just skip opening.
     */
    private fun handleUnlockPictureReward(pictureId: Long) {
        // Grant reward
        rewardGrantDisposable?.dispose()
        rewardGrantDisposable = rewardedVideoManager.observeGrantedRewards(
            RewardType.UnlockPictureReward
        ).subscribeBy { rewardType ->
            rewardedVideoManager.reset()
            hideRewardVideoLoading()
            (activity as? MainActivity)?.setFreeAndOpen(pictureId, "Premium Pic")
            rewardGrantDisposable?.dispose()
            rewardRequestStateDisposable?.dispose()
        }

        // Listen for video loading status
        rewardRequestStateDisposable?.dispose()
        // Any state other than Loading hides the dialog, so a finished or failed request closes it
        // too.
        rewardRequestStateDisposable = rewardedVideoManager.observeStates().subscribeBy {
            when (it.code) {
                RequestStatus.Loading -> showRewardVideoLoading()
                else -> hideRewardVideoLoading()
            }
        }
    }

    /**
     * Both helpers do nothing while no activity is attached.
     */
    private fun hideRewardVideoLoading() {
        activity?.also {
            VideoLoadingDialog.dismiss(it.supportFragmentManager)
        }
    }

    private fun showRewardVideoLoading() {
        activity?.also {
            VideoLoadingDialog.show(it.supportFragmentManager)
        }
    }

    private fun presentCustomScreenCreative(
        event: CampaignEvent,
        creative: CustomCreative,
        campaign: RewardedVideoCampaign,
        product: RewardedProduct,
        viewParams: Map<String, Any>?
    ) {
        // The creative's screenId is compared with each ToolRewardPopupType key; an unknown id is
        // only logged.
        when(creative.screenId) {

            ToolRewardPopupType.TOOL_REWARD_POPUP.key -> showToolRewardPopup(campaign.name, product, event)

            ToolRewardPopupType.MULTIPLY_TOOL_REWARD_POPUP.key -> showMultiplyToolRewardPopup(campaign.name, product, event, viewParams)

            ToolRewardPopupType.UNLOCK_PICTURE_REWARD_POPUP.key -> showUnlockPictureRewardPopup(
                campaign.name, product, event, viewParams
            )

            else -> {
                Timber.e("Can't present reward campaign screen: $campaign. Unsupported screenId=${creative.screenId}")
            }
        }
    }

    private fun presentNoUiCreative(
        campaignName: String,
        product: RewardedProduct,
        event: CampaignEvent,
        viewParams: Map<String, Any>?
    ) {
        // The reward type must be stored under ARG_REWARD_TYPE as a RewardType; if it is missing
        // or of another type, the method returns before tracking or requesting.
        val rewardType = viewParams?.get(ARG_REWARD_TYPE) as? RewardType ?: run {
            Timber.e("Can't handle reward campaign: $campaignName. Reward type was no present.")
            return
        }

        // Tracking
        val campaignType = CampaignType.REWARDED_VIDEO
        // Unlike the popup paths, this path also tracks the product id along with the impression.
        gandalfAnalytics.trackCampaignImpression(campaignType)
        gandalfAnalytics.trackCampaignProduct(campaignType, product.id)

        // Request reward
        rewardedVideoManager.requestReward(rewardType, product.id, event)

        // The reward has already been requested by this point; this branch only attaches the
        // matching grant listener.
        if (rewardType == RewardType.UnlockPictureReward) {
            // The picture id must be a boxed Long; an Int stored under ARG_PICTURE_ID fails the
            // cast and returns without a listener.
            val pictureId = viewParams?.get(ARG_PICTURE_ID) as? Long ?: return
            handleUnlockPictureReward(pictureId)
        }

        else if (rewardType in listOf(RewardType.EmptyBombClicked, RewardType.EmptyBuckedClicked)) {
            handleRefillToolRewarded(product)
        }
    }

    private fun showMultiplyToolRewardPopup(
        campaignName: String,
        product: RewardedProduct,
        event: CampaignEvent,
        viewParams: Map<String, Any>?
    ) {
        // Because also is inline, return inside this lambda exits the whole method.
        activity?.also { activity ->
            val bonus = product.items.firstOrNull()
            // The first item is only checked for presence; the dialog gets the whole product.
            if (bonus == null) {
                Timber.e("Can't present reward campaign, product bonus was not found: campaign=$campaignName")
                return
            }

            // This key is a string literal rather than a companion constant, and its value must be
            // a ProductBonus.
            val originalBonus = viewParams?.get("ARG_ORIGINAL_BONUS") as? ProductBonus ?: run {
                Timber.e("Can't show reward creative for campaign: $campaignName. Original bonus was not found.")
                return
            }

            // Tracking
            gandalfAnalytics.trackCampaignImpression(CampaignType.REWARDED_VIDEO)

            // Display multiply tool reward creative
            MultiplyToolRewardDialog.show(
                activity.supportFragmentManager,
                product,
                originalBonus,
                event
            )

        }
    }

    /**
     * Shows the single-reward dialog, but only if the product has at least one item.
     */
    private fun showToolRewardPopup(
        campaign: String,
        product: RewardedProduct,
        event: CampaignEvent
    ) {
        activity?.also { activity ->
            val bonus = product.items.firstOrNull()
            if (bonus == null) {
                Timber.e("Can't present reward campaign, product bonus was not found: campaign=$campaign")
                return
            }

            // Tracking
            gandalfAnalytics.trackCampaignImpression(CampaignType.REWARDED_VIDEO)

            // Display tool reward creative
            SimpleToolRewardDialog.show(
                activity.supportFragmentManager, product, event
            )
        }
    }

    /**
     * Hands the picture id and product id to the unlock dialog; a missing or non-Long picture id
     * is logged and nothing is shown.
     */
    private fun showUnlockPictureRewardPopup(
        campaignName: String,
        product: RewardedProduct,
        event: CampaignEvent,
        viewParams: Map<String, Any>?
    ) {
        activity?.also { activity ->
            val pictureId = viewParams?.get(ARG_PICTURE_ID) as? Long ?: run {
                Timber.e("Can't show reward creative for campaign: $campaignName. Picture was not found.")
                return
            }

            // Tracking
            gandalfAnalytics.trackCampaignImpression(CampaignType.REWARDED_VIDEO)

            // Display unlock picture reward creative
            UnlockPictureRewardDialog.show(
                activity.supportFragmentManager,
                pictureId,
                product.id,
                event
            )
        }
    }

    /**
     * viewParams defaults to null; the no-UI path then logs a missing reward type and does nothing
     * more.
     */
    fun presentCampaign(
        campaign: RewardedVideoCampaign,
        event: CampaignEvent,
        viewParams: Map<String, Any>? = null
    ) {
        // Only the first product is used; with an empty product list, or if conversion yields
        // null, the campaign is logged and skipped.
        val rewardedProduct = campaign.products.firstOrNull()?.toRewardedProduct() ?: run {
            Timber.e("Can't present reward campaign. Product was not found: campaign=${campaign.name}")
            return
        }

        when (val creative = campaign.creative) {
            is CustomCreative -> presentCustomScreenCreative(
                event, creative, campaign, rewardedProduct, viewParams
            )

            is NoUiCreative -> presentNoUiCreative(
                campaign.name, rewardedProduct, event, viewParams
            )

            else -> Timber.e("Can't present rewarded campaign: ${campaign.name}. Unsupported creative type: ${campaign.creative}")
        }
    }

    companion object {

        /**
         * Keys read from viewParams by the no-UI and unlock-picture paths.
         */
        const val ARG_REWARD_TYPE = "ARG_REWARD_TYPE"
        const val ARG_PICTURE_ID = "ARG_PICTURE_ID"
    }
}
