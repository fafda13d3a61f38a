/*
 * Models of limited-time offers. LTO in-app and promo campaigns add the LtoCampaign interface to
 * their base campaign classes, and LtoContext carries their triggers, spots, timing and limits.
 * Badge classes are read by Gson, and LtoCacheModel holds the persisted offer state. LtoContext
 * copies its constructor arguments into renamed read-only properties and settles only one default,
 * stopOnProductPurchase, which becomes false when given null.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName
import com.obnenor.gandalf.model.internal.ActivationPeriod
import com.obnenor.gandalf.model.internal.Creative

/**
 * A limited-time offer: runs in one of its spots for a while after one of its triggers fired.
 */
interface LtoCampaign {
    /**
     * Implementations satisfy name and info through the inherited Campaign properties, so both
     * stay tied to the CampaignInfo.
     */
    val name: String
    val info: CampaignInfo
    val ltoContext: LtoContext
    /**
     * Both implementations return the campaign name.
     */
    val offerName: String
}

/** The badge an LTO shows in its spot. */
data class LtoBadgeInfo(
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("label_text") val labelText: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("is_timer_hidden") val isTimerHidden: Boolean? = null,
    @SerializedName("last_minutes_timer") val lastMinutesTimer: Int? = null,
    @SerializedName("attributes") val attributes: Map<String, Any>? = null
)

class LtoBadge {
    @SerializedName("info")
    var info: LtoBadgeInfo? = null
}

/**
 * The LTO part of a campaign. Times are in milliseconds, [startsAt]/[endsAt]/[finishAt] are unix
 * seconds.
 */
class LtoContext(
    val triggers: List<Trigger>,
    val spots: List<Spot>,
    defaultTag: LtoTag,
    badgeInfo: LtoBadgeInfo?,
    durationMs: Long,
    startsAt: Long?,
    endsAt: Long?,
    delayMs: Long,
    val activationLimit: Int?,
    val appVersionLimit: VersionLimit?,
    finishAt: Long?,
    val timezone: Timezone?,
    activationPeriod: ActivationPeriod?,
    stopOfferOnPurchase: Boolean?,
    val stopRewardOfferAfterWatching: Boolean?
) {
    val tag: LtoTag = defaultTag
    /**
     * Start, end and forced finish are seconds, while duration and activationDelay are
     * milliseconds. Multiply the second values by 1000 before comparing them with a millisecond
     * clock.
     */
    val startTimeLimitSec: Long? = startsAt
    val endTimeLimitSec: Long? = endsAt
    val badge: LtoBadgeInfo? = badgeInfo
    val duration: Long = durationMs
    val activationDelay: Long = delayMs
    val forcedFinishTimeSec: Long? = finishAt
    val periodLimit: ActivationPeriod? = activationPeriod
    /**
     * null means the offer keeps running after a product is purchased.
     */
    val stopOnProductPurchase: Boolean = stopOfferOnPurchase ?: false
}

class LtoInAppCampaign(
    type: CampaignType,
    info: CampaignInfo,
    creative: Creative,
    nestedCampaigns: List<NestedCampaign>,
    override val ltoContext: LtoContext
) : InAppCampaign(type, info, creative, nestedCampaigns), LtoCampaign {
    override val offerName: String get() = name
}

class LtoPromoCampaign(
    type: CampaignType,
    info: CampaignInfo,
    creative: Creative,
    destination: PromoDestination,
    override val ltoContext: LtoContext
) : PromoCampaign(type, info, creative, destination), LtoCampaign {
    /**
     * The upcast makes this call resolve to the primary constructor. Without it, overload
     * resolution would choose this same constructor again and recurse.
     */
    constructor(type: CampaignType, info: CampaignInfo, creative: Creative, promoApp: PromoApp, ltoContext: LtoContext) :
        this(type, info, creative, promoApp as PromoDestination, ltoContext)
    /**
     * Same upcast as above, for a link destination.
     */
    constructor(type: CampaignType, info: CampaignInfo, creative: Creative, promoLink: PromoLink, ltoContext: LtoContext) :
        this(type, info, creative, promoLink as PromoDestination, ltoContext)

    override val offerName: String get() = name
}

/** What [com.obnenor.gandalf.storage.lto.LtoCampaignCache] keeps of the running offers. */
class LtoCacheModel(@SerializedName("lto_state") val ltoState: List<LtoInfo>?)
