package com.jalralix.analytics

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker {

    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        com.google.firebase.analytics.ktx.a.b(com.google.firebase.ktx.a.a)
    }

    fun logImpression(impression: AdsImpressionData) {
        val bundle = toBundle(impression)

        // The same bundle is logged under two event names for every impression.
        firebaseAnalytics.b(
            "ad_impression",
            bundle
        )

        firebaseAnalytics.b(
            "custom_ad_impression",
            bundle
        )
    }
}
