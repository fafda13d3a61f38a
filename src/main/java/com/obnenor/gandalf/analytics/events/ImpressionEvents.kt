/*
 * Defines the JSON payloads the analytics layer sends. There is one payload each for campaign
 * impressions, ad impressions, failed impressions, custom session events, invalid native-element
 * events and AppLovin impression data. CampaignImpressionEvent.create copies the counters of an
 * Impression and adds the subscription and in-app status strings. AdsImpressionEvent and
 * ImpressionFailEvent each wrap such an event with mediation data or a failure reason. Every
 * timestamp defaults to AppInstallChecker.currentTimestamp() when the object is built, so it
 * records creation time, not the moment of sending. @Keep and the SerializedName keys hold the
 * JSON field names fixed even under code shrinking.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.utils.device.AppInstallChecker
import com.obnenor.gandalf.utils.device.fromJsonString

/** A shown, clicked or purchased-from campaign, with the counters of its [Impression]. */
@Keep
data class CampaignImpressionEvent(
    @SerializedName("campaignName") val campaignName: String,
    @SerializedName("impressionNumber") val impressionNumber: Int,
    @SerializedName("sessionImpressionNumber") val sessionImpressionNumber: Int,
    @SerializedName("campaignTypeImpressionNumber") val campaignTypeImpressionNumber: Int,
    @SerializedName("campaignTypeSessionImpressionNumber") val campaignTypeSessionImpressionNumber: Int,
    @SerializedName("eventName") val eventName: String,
    @SerializedName("eventNumber") val eventNumber: Int,
    @SerializedName("sessionEventNumber") val sessionEventNumber: Int,
    @SerializedName("isDefaultConfig") val isDefault: Boolean,
    @SerializedName("eventParams") val eventParams: Map<String, String>?,
    @SerializedName("subscriptionStatus") val subscriptionStatus: String,
    @SerializedName("inAppStatus") val inAppStatus: String,
    @SerializedName("timestamp") val timestamp: Long = AppInstallChecker.currentTimestamp()
) {
    companion object {
        /**
         * Arguments go in positionally in constructor order, and most of them are Int, so
         * reordering the constructor would swap counters without a compile error. The timestamp is
         * left to its default, so it is taken when create runs.
         */
        fun create(impression: Impression, subscription: String, inApp: String) = CampaignImpressionEvent(
            impression.campaignName,
            impression.impressionNumber,
            impression.sessionImpressionNumber,
            impression.campaignTypeImpressionNumber,
            impression.campaignTypeSessionImpressionNumber,
            impression.eventName,
            impression.eventNumber,
            impression.sessionEventNumber,
            impression.isDefaultConfig,
            impression.params,
            subscription,
            inApp
        )
    }
}

/** An ad shown for an ads campaign, with what the mediation reported of it. */
@Keep
data class AdsImpressionEvent(
    @SerializedName("impression") val impression: CampaignImpressionEvent,
    @SerializedName("impressionData") val impressionData: Any?
) {
    companion object {
        /**
         * The wrapped CampaignImpressionEvent gets its own timestamp. impressionData is typed
         * Any?, so Gson serializes it by whatever runtime type the caller passes.
         */
        fun create(impression: Impression, impressionData: Any?, subscription: String, inApp: String) =
            AdsImpressionEvent(CampaignImpressionEvent.create(impression, subscription, inApp), impressionData)
    }
}

/** A campaign the app could not show, and why. */
@Keep
data class ImpressionFailEvent(
    @SerializedName("impression") val impression: CampaignImpressionEvent,
    @SerializedName("reason") val reason: String
) {
    companion object {
        /**
         * The reason string is sent as given, next to the full impression counters of the campaign
         * that could not be shown.
         */
        fun create(impression: Impression, reason: String, subscription: String, inApp: String) =
            ImpressionFailEvent(CampaignImpressionEvent.create(impression, subscription, inApp), reason)
    }
}

/** An app event of the session, as the app names it. */
@Keep
data class CustomSessionEvent(
    @SerializedName("name") val name: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("params") val params: Map<String, Any>?,
    @SerializedName("timestamp") val timestamp: Long = AppInstallChecker.currentTimestamp()
)

/** An event (or params) that the config's native elements do not list. */
@Keep
data class InvalidNativeElementEvent(
    @SerializedName("name") val name: String,
    @SerializedName("params") val params: List<String>?,
    @SerializedName("timestamp") val timestamp: Long = AppInstallChecker.currentTimestamp()
)

/** What AppLovin MAX reports of an ad impression. */
@Keep
data class ApplovinImpressionData(
    @SerializedName("ad_unit_id") val adUnitId: String?,
    @SerializedName("network_name") val networkName: String?,
    @SerializedName("placement") val placement: String?,
    @SerializedName("revenue") val revenue: Double?,
    @SerializedName("country") val country: String?
) {
    companion object {
        /**
         * Converts by round-tripping through JSON: the map is serialized, then read back as this
         * class. Only keys equal to the SerializedName names are kept, for example "revenue" or
         * "network_name". Other keys are dropped, and absent keys leave their field null.
         */
        fun createFromMap(map: Map<String, Any>): ApplovinImpressionData? {
            val gson = Gson()
            // fromJsonString is the project's own helper; its nullable result is passed straight
            // through.
            return gson.fromJsonString(gson.toJson(map), ApplovinImpressionData::class.java)
        }
    }
}
