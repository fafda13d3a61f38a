package com.jalralix.analytics

import android.app.Application
import com.facebook.appevents.g_2
import java.math.BigDecimal
import java.util.Currency

class FacebookTracker(private val app: Application) {

    private val logger: g_2 by lazy {
        g_2.l(app)
    }

    fun logRegistration() {
        logger.h("fb_mobile_complete_registration")
        logger.c()
    }

    /**
     * Purchases are logged with a zero amount in USD, not the real price.
     */
    fun logPurchase() {
        logger.j(BigDecimal.ZERO, Currency.getInstance("USD"))
        logger.c()
    }
}
