/*
 * Builds a flat analytics record that pairs one impression's campaign and event counters with an
 * in-app product and a subscription status string, for Gson serialization. The companion's create
 * copies each Impression field by position and leaves the timestamp to its default, so the record
 * is stamped at the moment it is built.
 */
package com.obnenor.gandalf.analytics.events

import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.utils.time.TimeSource
import com.google.gson.annotations.SerializedName

/**
 * Gson writes each property under its SerializedName key, so isDefault is emitted as
 * isDefaultConfig and productId as product_id.
 */
data class InAppAnalyticsEvent(
    @SerializedName("campaignName") val campaignName: String,
    @SerializedName("impressionNumber") val impressionNumber: Int,
    @SerializedName("sessionImpressionNumber") val sessionImpressionNumber: Int,
    @SerializedName("campaignTypeImpressionNumber") val campaignTypeImpressionNumber: Int,
    @SerializedName("campaignTypeSessionImpressionNumber") val campaignTypeSessionImpressionNumber: Int,
    @SerializedName("eventName") val eventName: String,
    @SerializedName("eventNumber") val eventNumber: Int,
    @SerializedName("sessionEventNumber") val sessionEventNumber: Int,
    @SerializedName("isDefaultConfig") val isDefault: Boolean,
    @SerializedName("product_id") val productId: String,
    @SerializedName("price") val price: String,
    @SerializedName("currency") val currency: String,
    @SerializedName("subscriptionStatus") val subscriptionStatus: String,
    @SerializedName("timestamp") val timestamp: Long = TimeSource.now()
) {

    companion object {
        const val PRODUCT_INFO = "product_info"

        /**
         * Price becomes text through Double.toString, so 4.99 gives "4.99" and 5.0 gives "5.0",
         * never "5". Arguments are positional, so their order must match the constructor.
         */
        fun create(impression: Impression, product: InAppProductInfo, subscription: String): InAppAnalyticsEvent {
            return InAppAnalyticsEvent(
                impression.campaignName,
                impression.impressionNumber,
                impression.sessionImpressionNumber,
                impression.campaignTypeImpressionNumber,
                impression.campaignTypeSessionImpressionNumber,
                impression.eventName,
                impression.eventNumber,
                impression.sessionEventNumber,
                impression.isDefaultConfig,
                product.productId,
                product.price.toString(),
                product.currency,
                subscription
            )
        }
    }

}
