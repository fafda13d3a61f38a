package revenue.tracking

import analytics3.getAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import firebase.AnalyticsContext

/**
 * Each impression is logged twice, under the standard ad_impression event and a custom event.
 */
class FirebaseImpressionTracker : ImpressionTracker {
    /**
     * Created on the first impression, not when the tracker is built.
     */
    private val analytics by lazy { getAnalytics(AnalyticsContext) }

    override fun init() = Unit

    override fun trackImpression(impression: AdsImpressionData) {
        val bundle = impression.toFirebaseBundle()
        analytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle)
        analytics.logEvent("custom_ad_impression", bundle)
    }
}
