/*
 * Keeps one app-wide analytics setup and sends events to the attribution tracker, RevenueCat,
 * Facebook and Firebase. initialize must run first. It stores the application, tracker and config,
 * then starts the tracker. It builds the RevenueCat manager with the tracker's current user id and
 * keeps that id in sync afterwards. Events and setUserId read lateinit fields, so calling them
 * before initialize throws; trackImpression is the exception, since it only needs the lazily built
 * Firebase tracker.
 */
package com.jalralix.analytics

import android.app.Application
import com.obnenor.core.consent.ConsentManager

object AnalyticsFacade {

    private lateinit var app: Application

    private lateinit var config: AnalyticsConfig

    private lateinit var revenueCatManager: RevenueCatManager

    lateinit var attributionTracker: AttributionTracker
        private set

    private lateinit var facebookTracker: FacebookTracker

    private val firebaseTracker: FirebaseTracker by lazy { FirebaseTracker() }

    private val gdpr: ConsentManager by lazy { ConsentManager(app) }

    fun initialize(
        application: Application,
        attributionTracker: AttributionTracker,
        config: AnalyticsConfig,
    ) {
        // Only the first call takes effect; later calls are ignored, even with different
        // arguments.
        if (this::app.isInitialized) return

        this.app = application
        this.attributionTracker = attributionTracker
        this.config = config
        this.facebookTracker = FacebookTracker(app)

        // gdpr is lazy and built from app, so it may only be touched after app is assigned above.
        attributionTracker.initialize(app, config, gdpr)

        val userId = attributionTracker.getUserId()

        revenueCatManager = RevenueCatManager(app, config, gdpr, userId)

        // Registered after revenueCatManager exists, so every later id change reaches it.
        attributionTracker.setOnUserIdChangedListener { userId ->
            revenueCatManager.setUserId(userId)
        }
    }

    /**
     * Set custom unique user identifier.
     *
     * @param userId Custom unique user identifier.
     */
    fun setUserId(userId: String?) {
        attributionTracker.setUserId(userId)
    }

    object Events {
        fun syncPurchases() {
            revenueCatManager.refreshSubscriptions()
        }

        fun trackImpression(impressionData: AdsImpressionData) {
            firebaseTracker.logImpression(impressionData)
        }

        fun trackRegistration() {
            if (!config.isFacebookDisabled()) {
                facebookTracker.logRegistration()
            }
        }

        fun startPurchase(productId: String) {
            attributionTracker.trackPurchaseStart(productId)
        }

        fun completePurchase() {
            attributionTracker.trackPurchase()
            if (!config.isFacebookDisabled()) {
                facebookTracker.logPurchase()
            }
        }
    }
}
