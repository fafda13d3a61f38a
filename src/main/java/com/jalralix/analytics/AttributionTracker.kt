package com.jalralix.analytics

import android.app.Application
import com.obnenor.core.consent.ConsentManager

/**
 * The install-attribution service behind AnalyticsFacade: its user id, and the purchase events
 * it is told about.
 */
interface AttributionTracker {
    fun initialize(app: Application, config: AnalyticsConfig, consent: ConsentManager)
    fun getUserId(): String?
    fun setOnUserIdChangedListener(listener: (String) -> Unit)
    fun setUserId(userId: String?)
    fun trackPurchaseStart(productId: String)
    fun trackPurchase()
}
