/*
 * Logs registration and purchase events through a Facebook logger created on first use, flushing
 * after each one.
 */
package com.jalralix.analytics

import android.app.Application
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class FacebookTracker(private val app: Application) {

    private val logger: AppEventsLogger by lazy {
        AppEventsLogger.newLogger(app)
    }

    fun logRegistration() {
        logger.logEvent("fb_mobile_complete_registration")
        logger.flush()
    }

    fun logPurchase() {
        // Records the purchase with a zero amount in US dollars.
        logger.logPurchase(BigDecimal.ZERO, Currency.getInstance("USD"))
        logger.flush()
    }
}
