/*
 * Builds a purchase analytics record from two sources: an Impression supplies the campaign and
 * event counters, the session number and the default-config flag, and a ProductInfo supplies the
 * product id, price and currency. The caller passes the subscription and in-app status strings.
 * The Gson annotations fix the JSON keys, so renaming a Kotlin property does not change the
 * payload.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep

import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.utils.device.AppInstallChecker
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these fields, which Gson reads by
 * reflection. Two JSON keys differ from their property names: isDefault is written as
 * isDefaultConfig and productId as product_id.
 */
@Keep
data class ProductPurchaseEvent(

    @SerializedName("campaignName")
    val campaignName: String,                   // Impression info
    @SerializedName("impressionNumber")
    val impressionNumber: Int,
    @SerializedName("sessionImpressionNumber")
    val sessionImpressionNumber: Int,
    @SerializedName("campaignTypeImpressionNumber")
    val campaignTypeImpressionNumber: Int,
    @SerializedName("campaignTypeSessionImpressionNumber")
    val campaignTypeSessionImpressionNumber: Int,

    @SerializedName("eventName")
    val eventName: String,                      // Event meta
    @SerializedName("eventNumber")
    val eventNumber: Int,
    @SerializedName("sessionEventNumber")
    val sessionEventNumber: Int,

    @SerializedName("sessionNumber")
    val sessionNumber: Int,                     // Other meta

    @SerializedName("isDefaultConfig")
    val isDefault: Boolean,
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("currency")
    val currency: String,

    @SerializedName("subscriptionStatus")
    val subscriptionStatus: String,             // User subscription status
    @SerializedName("inAppStatus")
    val inAppStatus: String,                    // User in-app status

    @SerializedName("timestamp")
    val timestamp: Long = AppInstallChecker.currentTimestamp(),

    ) {

    companion object {

        /**
         * Copies each value across by name and keeps price as the String that ProductInfo holds.
         * It passes no timestamp, so every event gets AppInstallChecker.currentTimestamp() from
         * the moment create runs.
         */
        fun create(
            impression: Impression,
            product: ProductInfo,
            subscription: String,
            inApp: String
        ): ProductPurchaseEvent = ProductPurchaseEvent(
            campaignName = impression.campaignName,
            impressionNumber = impression.impressionNumber,
            sessionImpressionNumber = impression.sessionImpressionNumber,
            campaignTypeImpressionNumber =  impression.campaignTypeImpressionNumber,
            campaignTypeSessionImpressionNumber = impression.campaignTypeSessionImpressionNumber,
            eventName = impression.eventName,
            eventNumber = impression.eventNumber,
            sessionEventNumber = impression.sessionEventNumber,
            sessionNumber = impression.sessionNumber,
            isDefault = impression.isDefaultConfig,
            productId = product.productId,
            price = product.price,
            currency = product.currency,
            subscriptionStatus = subscription,
            inAppStatus = inApp,
        )

        const val PRODUCT_INFO = "product_info"
    }
}
