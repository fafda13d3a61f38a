package com.obnenor.unicorn.campaigns

import com.obnenor.gandalf.GandalfSdk
import com.obnenor.gandalf.model.CampaignType

/**
 * Maps app events onto GandalfSdk calls, one call per method; the campaign type is fixed in the
 * method, not passed by the caller.
 */
class CampaignTracker(
    private val gandalf: GandalfSdk
) {
    fun trackCampaign(type: CampaignType, data: Map<String, Any>) {
        gandalf.trackAdsImpression(type, data)
    }

    fun resetCampaigns() {
        gandalf.flushEvents()
    }

    fun trackBannerShown() {
        gandalf.trackAdsClick(CampaignType.BANNER)
    }

    fun trackBannerFailed(reason: String) {
        gandalf.trackImpressionFailure(CampaignType.BANNER, reason)
    }

    fun trackCampaignStart(campaignType: CampaignType) {
        gandalf.trackClickOf(campaignType)
    }

    /**
     * The price goes out as text via Double.toString: 0.99 gives "0.99", 1.0 gives "1.0".
     */
    fun trackPurchase(productId: String, price: Double, currency: String) {
        gandalf.trackInAppPurchase(productId, price.toString(), currency)
    }

    fun trackCampaignEnd(campaignType: CampaignType) {
        gandalf.trackImpressionOf(campaignType)
    }

    /**
     * An in-app shown is reported as the end of an INAPP campaign.
     */
    fun trackInAppShown() {
        trackCampaignEnd(CampaignType.INAPP)
    }

    /**
     * Unlike trackPurchase, the price is passed on as a Double.
     */
    fun trackInAppPurchase(productId: String, price: Double, currency: String) {
        gandalf.trackInAppPurchaseDouble(productId, price, currency)
    }

    fun trackInterstitialShown() {
        gandalf.trackAdsClick(CampaignType.INTERSTITIAL)
    }

    fun trackInterstitialFailed(reason: String) {
        gandalf.trackImpressionFailure(CampaignType.INTERSTITIAL, reason)
    }

    fun trackCampaignEvent(type: CampaignType, productId: String) {
        gandalf.trackClickWithProduct(type, productId)
    }

    fun trackRateReviewStarted() = trackCampaignStart(CampaignType.RATE_REVIEW)

    fun trackRateReviewCompleted() = trackCampaignEnd(CampaignType.RATE_REVIEW)

    fun trackRewardedVideoShown(productId: String) =
        gandalf.trackAdsClickWithProduct(CampaignType.REWARDED_VIDEO, productId)

    fun trackRewardedVideoFailed(reason: String) =
        gandalf.trackImpressionFailure(CampaignType.REWARDED_VIDEO, reason)

    fun trackSubscription() = trackCampaignEnd(CampaignType.SUBSCRIPTION)

}
