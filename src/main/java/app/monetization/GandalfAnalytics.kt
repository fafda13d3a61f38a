package app.monetization

import app.gandalf.core.GandalfManager
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.unicorn.campaigns.CampaignEvent

/**
 * What the screens report to Gandalf: campaigns shown and clicked, products picked, ad clicks and
 * failures, purchases. Ad failures and clicks count for the campaign type of the ad.
 */
class GandalfAnalytics(private val gandalf: GandalfManager) {

    fun trackSessionStart() = gandalf.trackEvent(CampaignEvent.SESSION_STARTED.key, null)

    fun trackCampaignImpression(type: CampaignType) = gandalf.trackImpressionStart(type)

    fun trackCampaignClick(type: CampaignType) = gandalf.trackClick(type)

    fun trackCampaignProduct(type: CampaignType, productId: String) = gandalf.trackProductClick(type, productId)

    fun trackToolInAppShown() = gandalf.trackImpressionStart(CampaignType.INAPP)

    fun trackRewardedVideoStart(type: CampaignType, productId: String) = gandalf.trackAdsClickForProduct(type, productId)

    fun trackClick(productId: String) = gandalf.trackAdsClickForProduct(CampaignType.REWARDED_VIDEO, productId)

    fun trackFailure(reason: String) = gandalf.trackImpressionFail(CampaignType.REWARDED_VIDEO, reason)

    fun trackAdImpression(type: CampaignType, data: Map<String, Any>) = gandalf.trackAdsImpression(type, data)

    fun trackAdClicked() = gandalf.trackAdsClick(CampaignType.INTERSTITIAL)

    fun trackAdNotShown(reason: String) = gandalf.trackImpressionFail(CampaignType.INTERSTITIAL, reason)

    fun trackBannerClick() = gandalf.trackAdsClick(CampaignType.BANNER)

    fun trackBannerError(reason: String) = gandalf.trackImpressionFail(CampaignType.BANNER, reason)

    fun trackRateShown() = gandalf.trackImpressionStart(CampaignType.RATE_REVIEW)

    fun trackRateAccepted() = gandalf.trackClick(CampaignType.RATE_REVIEW)

    /** A purchase made outside a campaign, such as one restored unconsumed. */
    fun trackExternalPurchase(productId: String, price: Double, currency: String) =
        gandalf.trackInAppPurchase(productId, price.toString(), currency)

    /** A purchase made from the campaign that offered it. */
    fun trackInternalPurchase(productId: String, price: Double, currency: String) =
        gandalf.trackPurchase(productId, price, currency)
}
