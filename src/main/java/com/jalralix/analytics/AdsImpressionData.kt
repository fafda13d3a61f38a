/*
 * Holds one ad impression's network details plus its revenue amount and currency.
 */
package com.jalralix.analytics

data class AdsImpressionData(
    val platform: String,
    val sourceNetwork: String,
    val adFormat: String,
    val adUnitName: String,
    val currency: String,
    val revenue: Double,
)
