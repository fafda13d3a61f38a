package com.jalralix.analytics

import android.app.Application
import com.obnenor.core.consent.ConsentManager
import com.obnenor.core.consent.whenGranted
import com.revenuecat.purchases.e_2

class RevenueCatManager(
    private val app: Application,
    private val config: AnalyticsConfig,
    private val gdpr: ConsentManager,
    private var userId: String?,
) {

    /**
     * Nothing is set up when RevenueCat is disabled; every public method checks the flag again.
     */
    init {
        if (config.isRevenueCatEnabled()) {

            if (config.isRevenueCatDebug()) {
                e_2.f.l(true)
            }

            e_2.b_2.b(e_2.f, app, config.getRevenueCatApiKey(), config.getRevenueCatUserId(), true, null, 16, null)

            // This work runs only once consent is granted.
            gdpr.whenGranted {
                e_2.f.i().D()

                logInUser()
            }
        }
    }

    private fun logInUser() {
        // A null id means no login call.
        userId?.let {
            // The Facebook flag selects which login call is used.
            if (config.isFacebookDisabled()) {
                e_2.f.i().h0(it)
            } else {
                e_2.f.i().i0(it)
            }
        }
    }

    fun refreshSubscriptions() {
        if (config.isRevenueCatEnabled() && gdpr.isGranted) {
            e_2.f.i().l0()
        }
    }

    fun setUserId(userId: String) {
        if (config.isRevenueCatEnabled()) {
            this.userId = userId

            // Without consent the id is only stored; logInUser reads it later.
            if (gdpr.isGranted) {
                logInUser()
                e_2.f.i().l0()
            }
        }
    }
}
