/*
 * Carries a product id, numeric price and currency into InAppAnalyticsEvent.create.
 */
package com.obnenor.gandalf.analytics.events

data class InAppProductInfo(
    val productId: String,
    val price: Double,
    val currency: String
)
