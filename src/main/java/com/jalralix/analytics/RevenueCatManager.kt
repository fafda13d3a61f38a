/*
 * Sets up RevenueCat purchases when the config enables it. Once consent is granted, it collects
 * device identifiers and links the user id. Every later call re-checks the enabled flag, because
 * Purchases is only configured under it.
 */
package com.jalralix.analytics

import android.app.Application
import com.obnenor.core.consent.ConsentManager
import com.obnenor.core.consent.whenGranted
import com.revenuecat.purchases.Purchases

class RevenueCatManager(
    private val app: Application,
    private val config: AnalyticsConfig,
    private val gdpr: ConsentManager,
    private var userId: String?,
) {

    init {
        if (config.isRevenueCatEnabled()) {

            if (config.isRevenueCatDebug()) {
                Purchases.setDebugLogsEnabled(true)
            }

            Purchases.configure(app, config.getRevenueCatApiKey(), config.getRevenueCatUserId(), true)

            gdpr.whenGranted {
                Purchases.sharedInstance.collectDeviceIdentifiers()

                logInUser()
            }
        }
    }

    private fun logInUser() {
        // A null id links nothing. The id goes to RevenueCat as the Adjust ID when Facebook is
        // disabled, otherwise as the Facebook anonymous ID.
        userId?.let {
            if (config.isFacebookDisabled()) {
                Purchases.sharedInstance.setAdjustID(it)
            } else {
                Purchases.sharedInstance.setFBAnonymousID(it)
            }
        }
    }

    fun refreshSubscriptions() {
        if (config.isRevenueCatEnabled() && gdpr.isGranted()) {
            Purchases.sharedInstance.syncPurchases()
        }
    }

    fun setUserId(userId: String) {
        if (config.isRevenueCatEnabled()) {
            // Stored even without consent, so a later logInUser sends the newest id.
            this.userId = userId

            if (gdpr.isGranted()) {
                logInUser()
                Purchases.sharedInstance.syncPurchases()
            }
        }
    }
}
