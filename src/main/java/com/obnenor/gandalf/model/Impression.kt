package com.obnenor.gandalf.model

/**
 * What an analytics event tells of a shown campaign: its name and how often it, its type and the
 * event that brought it were counted.
 */
data class Impression(
    val campaignId: String,
    val isDefault: Boolean,
    val campaignGlobal: Int,
    val campaignSession: Int,
    val typeGlobal: Int,
    val typeSession: Int,
    val event: String,
    val eventGlobal: Int,
    val eventSession: Int,
    val appVersion: String,
    val params: Map<String, String>?,
    val sessionNumber: Int = 0
) {
    val campaignName get() = campaignId
    val isDefaultConfig get() = isDefault
    val impressionNumber get() = campaignGlobal
    val sessionImpressionNumber get() = campaignSession
    val campaignTypeImpressionNumber get() = typeGlobal
    val campaignTypeSessionImpressionNumber get() = typeSession
    val eventName get() = event
    val eventNumber get() = eventGlobal
    val sessionEventNumber get() = eventSession
}

/** The same impression under another (child campaign's) name. */
fun Impression.updateWithName(name: String): Impression = copy(campaignId = name)

/** Where a campaign was asked for: a placement it names or an event that triggered it. */
data class ImpressionSource(val name: String, val type: SourceType) {
    enum class SourceType(val rawValue: String) {
        EVENT("event"),
        PLACEMENT("placement")
    }
}

/** Impression counters of one campaign are kept apart per source type. */
fun Campaign.campaignBySourceKey(sourceType: ImpressionSource.SourceType): String = "$name.${sourceType.rawValue}"

/**
 * A campaign that an event selected, with the event and its params.
 */
class CampaignImpression(
    val campaign: Campaign,
    val childCampaigns: List<ChildCampaign>?,
    val impressionSource: ImpressionSource,
    fromDefaultContext: Boolean,
    eventParams: Map<String, String>?
) {
    val isDefaultCampaign: Boolean = fromDefaultContext
    val parameters: Map<String, String>? = eventParams
    val source: ImpressionSource get() = impressionSource
    val eventName: String get() = impressionSource.name
    val campaignBySourceKey: String get() = campaign.campaignBySourceKey(impressionSource.type)

    /**
     * The tracker drops its impression history at each new session, so every impression it still
     * holds belongs to the current one.
     */
    fun isCurrentSession(): Boolean = true
}

/** The child campaign that stands for [productId]; null when none does. */
fun CampaignImpression.childCampaign(productId: String?): ChildCampaign? =
    childCampaigns?.firstOrNull { it.productId == productId }
