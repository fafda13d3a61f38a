package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.BannerPosition
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.PurchaseLimits
import com.obnenor.gandalf.model.internal.ReferrerLimits
import com.obnenor.gandalf.model.internal.Splashscreen

/**
 * A campaign of the remote config, built from a [CampaignModel] by its type.
 */
abstract class Campaign(val info: CampaignInfo, val type: CampaignType, childCampaigns: List<ChildCampaign>? = null) {
    val name: String
        get() = info.name

    /** Nested (product) campaigns that are tracked under their own names. */
    open val childCampaigns: List<ChildCampaign>? = childCampaigns

    /** The creative's attributes; a campaign with no creative has none. */
    protected open val creativeAttributes: Map<String, Any>
        get() = emptyMap()

    /** Only a creative's own "closeable" false keeps its popup from being cancelled. */
    val isCloseable: Boolean
        get() = creativeAttributes["closeable"] as? Boolean ?: true

    val isCloseOnClick: Boolean
        get() = creativeAttributes["close_on_click"] as? Boolean ?: true

    override fun toString(): String = "${javaClass.simpleName}(name=$name, type=$type)"
}

data class ChildCampaign(val productId: String, val name: String)

data class CampaignInfo(
    val name: String,
    val subscriptionStatus: CampaignSubscriptionStatus,
    val inAppStatus: CampaignInAppStatus,
    val authorizationStatus: CampaignAuthorizationStatus,
    val events: List<Event>,
    val placements: List<String>,
    val impressionLimit: ImpressionLimit,
    val clickLimit: Int?,
    val purchaseLimits: PurchaseLimits,
    val referrerLimits: ReferrerLimits
)

open class InAppCampaign(type: CampaignType, info: CampaignInfo, val creative: Creative, nestedCampaigns: List<NestedCampaign>) :
    BaseInAppCampaign(type, info, nestedCampaigns) {
    override val creativeAttributes: Map<String, Any>
        get() = creative.attributes
}

class BannerCampaign(type: CampaignType, info: CampaignInfo, val position: BannerPosition) : Campaign(info, type)

class InterstitialCampaign(type: CampaignType, info: CampaignInfo, splashscreen: Splashscreen) : Campaign(info, type) {
    val splash: Splashscreen = splashscreen
}

/** Where a promo campaign sends the user. */
sealed class PromoDestination

/** An app to install; [promoUrl] is the tracking link that opens its store page. */
class PromoApp(val packageName: String, val mediationModel: com.obnenor.gandalf.model.config.MediationModel, val promoUrl: String) : PromoDestination()

class PromoLink(val url: String) : PromoDestination()

open class PromoCampaign(type: CampaignType, info: CampaignInfo, val creative: Creative, val destination: PromoDestination) : Campaign(info, type) {
    constructor(type: CampaignType, info: CampaignInfo, creative: Creative, promoApp: PromoApp) :
        this(type, info, creative, promoApp as PromoDestination)
    constructor(type: CampaignType, info: CampaignInfo, creative: Creative, promoLink: PromoLink) :
        this(type, info, creative, promoLink as PromoDestination)

    override val creativeAttributes: Map<String, Any>
        get() = creative.attributes
}
