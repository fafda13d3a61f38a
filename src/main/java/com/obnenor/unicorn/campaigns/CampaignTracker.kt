/*
 * Thin forwarding layer from game events to GandalfManager, keeping no state of its own. Banner,
 * interstitial and rewarded-video helpers fix the campaign type, while trackCampaign,
 * trackCampaignStart, trackCampaignEnd and trackCampaignEvent take it from the caller.
 */
package com.obnenor.unicorn.campaigns

import app.gandalf.core.GandalfManager
import com.obnenor.gandalf.model.CampaignType

/**
 * Maps app events onto GandalfManager calls, one call per method; the campaign type is fixed in the
 * method, not passed by the caller.
 */
class CampaignTracker(
    private val gandalf: GandalfManager
) {
    fun trackCampaign(type: CampaignType, data: Map<String, Any>) {
        gandalf.trackAdsImpression(type, data)
    }

    fun flushEvents() {
        gandalf.flushEvents()
    }

    fun trackBannerClick() {
        gandalf.trackAdsClick(CampaignType.BANNER)
    }

    fun trackBannerFailed(reason: String) {
        gandalf.trackImpressionFail(CampaignType.BANNER, reason)
    }

    /**
     * Records a gandalf click for the type; trackRateReviewStarted goes through here.
     */
    fun trackCampaignStart(campaignType: CampaignType) {
        gandalf.trackClick(campaignType)
    }

    /**
     * The price reaches gandalf as the Double's text, e.g. 4.99 becomes "4.99", unlike
     * trackInAppPurchase, which passes the Double itself.
     */
    fun trackPurchase(productId: String, price: Double, currency: String) {
        gandalf.trackInAppPurchase(productId, price.toString(), currency)
    }

    /**
     * Records an impression start for the type; trackInAppShown, trackRateReviewCompleted and
     * trackSubscription all route through here.
     */
    fun trackCampaignEnd(campaignType: CampaignType) {
        gandalf.trackImpressionStart(campaignType)
    }

    fun trackInAppShown() {
        trackCampaignEnd(CampaignType.INAPP)
    }

    fun trackInAppPurchase(productId: String, price: Double, currency: String) {
        gandalf.trackPurchase(productId, price, currency)
    }

    /**
     * Sends an ads click, the same gandalf call as trackBannerClick but for INTERSTITIAL.
     */
    fun trackInterstitialShown() {
        gandalf.trackAdsClick(CampaignType.INTERSTITIAL)
    }

    fun trackInterstitialFailed(reason: String) {
        gandalf.trackImpressionFail(CampaignType.INTERSTITIAL, reason)
    }

    fun trackCampaignEvent(type: CampaignType, productId: String) {
        gandalf.trackProductClick(type, productId)
    }

    fun trackRateReviewStarted() = trackCampaignStart(CampaignType.RATE_REVIEW)

    fun trackRateReviewCompleted() = trackCampaignEnd(CampaignType.RATE_REVIEW)

    fun trackRewardedVideoShown(productId: String) =
        gandalf.trackAdsClickForProduct(CampaignType.REWARDED_VIDEO, productId)

    fun trackRewardedVideoFailed(reason: String) =
        gandalf.trackImpressionFail(CampaignType.REWARDED_VIDEO, reason)

    fun trackSubscription() = trackCampaignEnd(CampaignType.SUBSCRIPTION)

}
