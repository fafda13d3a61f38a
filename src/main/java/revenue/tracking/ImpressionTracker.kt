/*
 * Receives forwarded ad impressions after a one-time `init` call.
 */
package revenue.tracking

interface ImpressionTracker {
    fun init()

    fun trackImpression(impression: AdsImpressionData)
}
