/*
 * Carries one ad impression's network, format, unit, currency and revenue to the impression
 * trackers.
 */
package revenue.tracking

data class AdsImpressionData(
    val platform: String,
    val sourceNetwork: String,
    val adFormat: String,
    val adUnitName: String,
    val currency: String,
    val revenue: Double,
)
