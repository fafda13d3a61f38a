/*
 * Logs each impression to Firebase Analytics twice, under the standard ad-impression event and a
 * custom event, sharing one bundle. The Firebase instance is obtained lazily on the first
 * impression.
 */
package revenue.tracking

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class FirebaseImpressionTracker : ImpressionTracker {
    private val analytics by lazy { Firebase.analytics }

    override fun init() = Unit

    override fun trackImpression(impression: AdsImpressionData) {
        val bundle = impression.toFirebaseBundle()
        analytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle)
        analytics.logEvent("custom_ad_impression", bundle)
    }
}
