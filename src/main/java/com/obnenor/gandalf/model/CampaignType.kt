package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

/**
 * Kind of a server campaign; [rawValue] is the wire name and the key of the type counters.
 */
enum class CampaignType(val rawValue: String) {
    @SerializedName("banner") BANNER("banner"),
    @SerializedName("inapp") INAPP("inapp"),
    @SerializedName("interstitial") INTERSTITIAL("interstitial"),
    @SerializedName("rewarded_video") REWARDED_VIDEO("rewarded_video"),
    @SerializedName("subscription") SUBSCRIPTION("subscription"),
    @SerializedName("rate_review") RATE_REVIEW("rate_review"),
    @SerializedName("cross_promo") CROSS_PROMO("cross_promo"),
    @SerializedName("notification") NOTIFICATION("notification"),
    @SerializedName("lto_cross_promo") LTO_CROSS_PROMO("lto_cross_promo"),
    @SerializedName("lto_inapp") LTO_INAPP("lto_inapp"),
    @SerializedName("lto_rewarded_video") LTO_REWARDED_VIDEO("lto_rewarded_video"),
    @SerializedName("lto_subscription") LTO_SUBSCRIPTION("lto_subscription"),
    @SerializedName("unsupported") UNSUPPORTED("unsupported");
}

/** Campaigns that stand for an ad of the mediation SDK. */
fun CampaignType.isAdsCampaign(): Boolean =
    this == CampaignType.BANNER || this == CampaignType.INTERSTITIAL || getSupportNestedAdsCampaigns()

/** Rewarded videos carry their rewarded products as nested campaigns. */
fun CampaignType.getSupportNestedAdsCampaigns(): Boolean =
    this == CampaignType.REWARDED_VIDEO || this == CampaignType.LTO_REWARDED_VIDEO

/** The counter key under which the impressions of a nested (product) campaign are counted. */
fun CampaignType.getNestedCampaignType(): String? =
    if (getSupportNestedAdsCampaigns()) rawValue + "_product" else null
