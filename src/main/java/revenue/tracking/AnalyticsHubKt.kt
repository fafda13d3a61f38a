/*
 * Builds a TrackingConfig from the caller's lambda, then initializes AnalyticsHub with the
 * Firebase and RevenueCat trackers.
 */
package revenue.tracking

import android.app.Application

fun AnalyticsHub.initAnalytics(application: Application, init: TrackingConfig.() -> Unit) {
    val config = TrackingConfig()
    config.init()
    initialize(
        application,
        firebaseTracker = FirebaseImpressionTracker(),
        revenueCatManager = RevenueCatTracker(),
        config = config,
    )
}
