package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

/**
 * The remote config as the server answers it and as `default-config.json` holds it: campaigns,
 * limits, LTO spots and content, features and the app's native elements.
 */
class CampaignsContext {
    @SerializedName("campaigns") var campaignModels: List<CampaignModel> = emptyList()
    @SerializedName("limits") var limits: Limits? = null
    @SerializedName("spots") var spotModels: List<Spot>? = null
    @SerializedName("features") var features: Map<String, Any>? = null
    @SerializedName("content") var content: Map<String, ContentGroup>? = null
    @SerializedName("native_elements") var nativeElementModels: List<NativeElement>? = null
    @SerializedName("default_products") var defaultProducts: List<DefaultProduct>? = null
    @SerializedName("default_content") var defaultContent: List<DefaultContentItem>? = null

    /** Built anew from the models on each read. */
    val campaigns: List<Campaign>
        get() = campaignModels.map { it.toCampaign() }

    val spots: List<String>
        get() = spotModels.orEmpty().map { it.name }

    /** Event name to the names of the params it may carry. */
    val nativeElements: Map<String, List<String>>
        get() = nativeElementModels.orEmpty().associate { element -> element.name to element.params.orEmpty().map { it.name } }
}

/**
 * Global show limits; intervals are in seconds, null means no limit.
 */
class Limits {
    @SerializedName("global_interval") var globalInterval: Double? = null
    @SerializedName("impressions_per_session") var impressionsPerSession: Int? = null
    @SerializedName("interstitial_interval") var interstitialInterval: Double? = null
    @SerializedName("interstitials_per_session") var interstitialsPerSession: Int? = null
    @SerializedName("rewarded_interstitial_interval") var rewardedInterstitialInterval: Double? = null
    @SerializedName("sessions_interval") var sessionsInterval: Double? = null

    fun isEmpty(): Boolean = globalInterval == null && impressionsPerSession == null && interstitialInterval == null &&
        interstitialsPerSession == null && rewardedInterstitialInterval == null && sessionsInterval == null

    companion object {
        @JvmStatic
        fun empty() = Limits()
    }
}

/**
 * An app event that triggers a campaign at the positions its counters give.
 */
open class Event {
    @SerializedName("id") lateinit var id: String
    @SerializedName("global") var globalPositioning: Positioning? = null
    @SerializedName("version") var versionPositioning: Positioning? = null
    @SerializedName("session") var sessionPositioning: Positioning? = null
    @SerializedName("event_in_session") var eventInSession: SessionPositioning? = null
    @SerializedName("params") var params: List<com.obnenor.gandalf.model.internal.EventParam>? = null
}

/** Seconds to milliseconds. */
fun Double.getToMillis(): Long = (this * 1000).toLong()
