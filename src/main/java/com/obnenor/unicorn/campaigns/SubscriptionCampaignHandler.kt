/*
 * Starts a subscription flow for a campaign, either by showing the premium screen or by launching
 * the purchase directly. The event that triggered the campaign becomes a source name, which goes
 * with the first product's id to whichever path runs.
 */
package com.obnenor.unicorn.campaigns

import timber.log.Timber

import androidx.appcompat.app.AppCompatActivity
import com.obnenor.gandalf.model.SubscriptionCampaign
import com.obnenor.unicorn.activity.fragment.PremiumFragment
import com.obnenor.unicorn.navigation.Navigator
import com.obnenor.unicorn.utils.SubscriptionManager

class SubscriptionCampaignHandler(
    private val activity: AppCompatActivity,
    private val router: Navigator,
    private val gandalfAnalytics: CampaignTracker,
    private val purchaseController: SubscriptionManager
) {
    /**
     * Any event without its own branch here reports its source as "Undefined".
     */
    private fun CampaignEvent.toSourceName(): String =
        when (this) {
            CampaignEvent.ONBOARDING_COMPLETED -> "First Session Subscription Screen"
            CampaignEvent.SESSION_STARTED -> "N Session Subscription Screen"
            CampaignEvent.PREMIUM_IMAGE_CLICK -> "Premium Image"
            CampaignEvent.PROMO_CARD_CLICK -> "Promo Card"
            CampaignEvent.SEASON_GAME_IMAGE_CLICK -> "Season Game"
            else -> "Undefined"
        }

    fun show(campaign: SubscriptionCampaign, event: CampaignEvent) {
        val creative = campaign.creative
        // A missing or non-Boolean attribute counts as true, so the premium screen is shown by
        // default.
        val showCreative = creative.attributes["showCreative"] as? Boolean ?: true
        val sourceName = event.toSourceName()
        // Only the first product is used, and an empty list logs an error and returns before any
        // tracking.
        val product = campaign.products.firstOrNull()

        if (product == null) {
            Timber.e("Can't open subscription. Products are not found.")
            return
        }

        gandalfAnalytics.trackSubscription()

        if (showCreative) {
            PremiumFragment.show(activity.supportFragmentManager, product.productId, sourceName)
        } else {
            // Only the direct purchase path records the campaign type and product id here.
            gandalfAnalytics.trackCampaignEvent(campaign.type, product.productId)
            purchaseController.purchaseSubscription(activity, product.productId, sourceName)
        }
    }
}
