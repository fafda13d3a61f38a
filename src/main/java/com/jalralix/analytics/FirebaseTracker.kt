/*
 * Logs each ad impression to Firebase Analytics, whose instance is fetched on first use.
 */
package com.jalralix.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class FirebaseTracker {

    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }

    fun logImpression(impression: AdsImpressionData) {
        val bundle = toBundle(impression)

        firebaseAnalytics.logEvent(
            "ad_impression",
            bundle
        )

        // The same bundle is logged a second time under a custom event name.
        firebaseAnalytics.logEvent(
            "custom_ad_impression",
            bundle
        )
    }
}
