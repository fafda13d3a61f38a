/*
 * Gson-bound models of a campaign as the config JSON holds it, with its creative, background and
 * splashscreen parts. Gson fills the mutable fields by their SerializedName keys. Each class has a
 * no-arg constructor, so keys missing from the JSON keep their initializers. toCampaign then picks
 * a mapper extension by type, and that mapper reads these fields to build the typed Campaign.
 */
package com.obnenor.gandalf.model

import app.campaign.mapper.toBannerCampaign
import app.campaign.mapper.toCampaignInfo
import app.campaign.mapper.toCrossPromoCampaign
import app.campaign.mapper.toExternalCampaign
import app.campaign.mapper.toInAppCampaign
import app.campaign.mapper.toInterstitialCampaign
import app.campaign.mapper.toLtoCrossPromoCampaign
import app.campaign.mapper.toLtoExternalCampaign
import app.campaign.mapper.toLtoInAppCampaign
import app.campaign.mapper.toLtoRewardedVideoCampaign
import app.campaign.mapper.toLtoSubscriptionCampaign
import app.campaign.mapper.toNotificationCampaign
import app.campaign.mapper.toRateReviewCampaign
import app.campaign.mapper.toRewardedVideoCampaign
import app.campaign.mapper.toSubscriptionCampaign
import com.google.gson.annotations.SerializedName
import com.obnenor.gandalf.model.internal.ActivationPeriod

/**
 * A campaign as the config JSON holds it; [toCampaign] builds the typed [Campaign].
 */
class CampaignModel {
    @SerializedName("name") var name: String = ""
    /**
     * Gson's enum adapter turns an unrecognised wire value into null, and toCampaign treats that
     * null as UNSUPPORTED.
     */
    @SerializedName("type") var type: CampaignType? = null
    @SerializedName("info") var info: MetaInfo? = null
    @SerializedName("subscription_status") var subscriptionStatus: CampaignSubscriptionStatus? = null
    @SerializedName("inapp_status") var inAppStatus: CampaignInAppStatus? = null
    @SerializedName("authorization_status") var authorizationStatus: CampaignAuthorizationStatus? = null
    /**
     * An absent key leaves these as empty lists. An explicit JSON null would still store null
     * despite the non-null Kotlin type, because Gson sets fields reflectively.
     */
    @SerializedName("events") var events: List<Event> = emptyList()
    @SerializedName("placements") var placements: List<String> = emptyList()
    /**
     * A missing "impression_limit" gives an ImpressionLimit whose global and session caps are both
     * null, meaning uncapped.
     */
    @SerializedName("impression_limit") var impressionLimit: ImpressionLimit = ImpressionLimit()
    @SerializedName("click_limit") var clickLimit: Int? = null
    @SerializedName("exclude_if_all_purchased") var excludeIfAllPurchased: List<PurchasedItem>? = null
    @SerializedName("exclude_if_any_purchased") var excludeIfAnyPurchased: List<PurchasedItem>? = null
    @SerializedName("include_if_all_purchased") var includeIfAllPurchased: List<PurchasedItem>? = null
    @SerializedName("include_if_any_purchased") var includeIfAnyPurchased: List<PurchasedItem>? = null
    @SerializedName("include_referrer_ids") var includeReferrerIds: List<ReferrerItem>? = null
    @SerializedName("exclude_referrer_ids") var excludeReferrerIds: List<ReferrerItem>? = null
    @SerializedName("nested_campaigns") var nestedCampaigns: List<NestedCampaign>? = null
    @SerializedName("triggers") var triggers: List<Trigger>? = null
    @SerializedName("spots") var spots: List<Spot>? = null
    @SerializedName("lto_tag") var ltoTag: LtoTag? = null
    @SerializedName("lto_badge") var ltoBadge: LtoBadge? = null
    /**
     * duration and delay arrive in minutes, but LtoContext takes durationMs and delayMs. They must
     * be scaled first, so 30 minutes becomes 1,800,000 ms.
     */
    @SerializedName("duration") var durationMinutes: Int? = null
    /**
     * starts_at, ends_at and finish_at are unix seconds, the unit of LtoContext's
     * startTimeLimitSec, endTimeLimitSec and forcedFinishTimeSec.
     */
    @SerializedName("starts_at") var startsAt: Long? = null
    @SerializedName("ends_at") var endsAt: Long? = null
    @SerializedName("delay") var delayMinutes: Int? = null
    @SerializedName("activation_limit") var activationLimit: Int? = null
    @SerializedName("app_version_limit") var appVersionLimit: VersionLimit? = null
    @SerializedName("finish_at") var finishAt: Long? = null
    @SerializedName("timezone") var timezone: Timezone? = null
    @SerializedName("activation_period") var activationPeriod: ActivationPeriod? = null
    /**
     * LtoContext turns a null here into false for stopOnProductPurchase, while
     * stopRewardOfferAfterWatching stays nullable there.
     */
    @SerializedName("stop_offer_on_purchase") var stopOfferOnPurchase: Boolean? = null
    @SerializedName("stop_reward_offer_after_watching") var stopRewardOfferAfterWatching: Boolean? = null

    /** Builds the campaign its type names; an unknown or missing type gives [UnsupportedCampaign]. */
    fun toCampaign(): Campaign = when (type) {
        CampaignType.BANNER -> toBannerCampaign()
        CampaignType.INAPP -> toInAppCampaign()
        CampaignType.INTERSTITIAL -> toInterstitialCampaign()
        CampaignType.REWARDED_VIDEO -> toRewardedVideoCampaign()
        CampaignType.SUBSCRIPTION -> toSubscriptionCampaign()
        CampaignType.RATE_REVIEW -> toRateReviewCampaign()
        CampaignType.NOTIFICATION -> toNotificationCampaign()
        // A missing info block, or info without an application, takes the external-campaign
        // branch.
        CampaignType.CROSS_PROMO -> if (info?.application != null) toCrossPromoCampaign() else toExternalCampaign()
        // Same split as CROSS_PROMO, but building the LTO variants.
        CampaignType.LTO_CROSS_PROMO -> if (info?.application != null) toLtoCrossPromoCampaign() else toLtoExternalCampaign()
        CampaignType.LTO_INAPP -> toLtoInAppCampaign()
        CampaignType.LTO_REWARDED_VIDEO -> toLtoRewardedVideoCampaign()
        CampaignType.LTO_SUBSCRIPTION -> toLtoSubscriptionCampaign()
        // null covers both a missing "type" key and an unknown wire value. toCampaignInfo still
        // runs, so name, events and limits are kept even for an unsupported campaign.
        CampaignType.UNSUPPORTED, null -> UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    }
}

/** How often a campaign may be shown; null means no cap. */
class ImpressionLimit {
    /**
     * Each scope is capped separately, and a null leaves that scope uncapped.
     */
    @SerializedName("global") var global: Int? = null
    @SerializedName("session") var session: Int? = null
}

class CreativeModel {
    @SerializedName("type") var type: String? = null
    /**
     * Defaults to an empty CreativeInfo when "info" is absent; only an explicit JSON null makes it
     * null.
     */
    @SerializedName("info") var info: CreativeInfo = CreativeInfo()
    @SerializedName("background") var background: CreativeBackground? = null
}

class CreativeInfo {
    @SerializedName("id") var id: String? = null
    @SerializedName("show_button_timeout") var showButtonTimeout: Int? = null
    @SerializedName("portrait") var portrait: String? = null
    @SerializedName("landscape") var landscape: String? = null
    @SerializedName("page_url") var pageUrl: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("message") var message: String? = null
    @SerializedName("close_btn") var closeBtn: String? = null
    @SerializedName("action_btn") var actionBtn: String? = null
    @SerializedName("custom_attributes") var customAttributes: Map<String, Any>? = null
    /**
     * Gson reads Map<String, Any> values as its generic JSON types, so a number such as 5 arrives
     * as Double 5.0. A JSON object arrives as a map, not as Int or a typed class.
     */
    @SerializedName("attributes") var attributes: Map<String, Any>? = null
}

/** Colour ("#rrggbb") and opacity (percent) behind a creative. */
class CreativeBackground {
    @SerializedName("color") var color: String? = null
    /**
     * An absent "opacity" means 100, that is, fully opaque on the percent scale.
     */
    @SerializedName("opacity") var opacity: Int = 100
}

class SplashscreenModel {
    @SerializedName("type") var type: String? = null
    @SerializedName("context") var context: SplashscreenContext? = null
}

/** Splash times default to 0 seconds when the JSON leaves them out. */
val Double.Companion.EMPTY: Double
    get() = 0.0
