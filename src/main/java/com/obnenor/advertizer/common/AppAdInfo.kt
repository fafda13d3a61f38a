/*
 * Holds a shown ad's unit, format, network, revenue and optional impression identifier.
 */
package com.obnenor.advertizer.common

data class AppAdInfo(
    val adUnitId: String,
    val adFormat: AppAdFormat,
    val networkName: String,
    val revenueValue: Double,
    val impressionId: String?
)
