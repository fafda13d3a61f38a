/*
 * Starts the Adjust SDK in the sandbox or production environment once consent is granted, and
 * keeps the latest adid from attribution callbacks, falling back to Adjust.getAdid() while none
 * has arrived.
 */
package com.jalralix.adjust

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.jalralix.analytics.AnalyticsConfig
import com.jalralix.analytics.AttributionTracker
import com.obnenor.core.consent.ConsentManager
import com.obnenor.core.consent.whenGranted

/**
 * Attribution through Adjust: the SDK starts once consent is granted, its device id is the user id
 * AnalyticsFacade hands on, and the purchase events go out under the tokens of the AdjustConfig.
 */
class AdjustAttributionTracker : AttributionTracker {
    private var config: AdjustConfig? = null
    private var adid: String? = null
    private var userIdListener: ((String) -> Unit)? = null

    override fun initialize(app: Application, config: AnalyticsConfig, consent: ConsentManager) {
        // Any other AnalyticsConfig gives a default AdjustConfig: an empty app token and null
        // event tokens, so no purchase events are sent.
        val adjustConfig = config as? AdjustConfig ?: AdjustConfig()
        this.config = adjustConfig
        val environment = if (adjustConfig.debugEnabled) {
            com.adjust.sdk.AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            com.adjust.sdk.AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        val sdkConfig = com.adjust.sdk.AdjustConfig(app, adjustConfig.appToken, environment)
        sdkConfig.setOnAttributionChangedListener { attribution ->
            val id = attribution?.adid
            // The listener fires only for a new non-null id; repeated attributions with the same
            // adid stay silent.
            if (id != null && id != adid) {
                adid = id
                userIdListener?.invoke(id)
            }
        }
        consent.whenGranted { Adjust.onCreate(sdkConfig) }
    }

    override fun getUserId(): String? = adid ?: Adjust.getAdid()

    override fun setOnUserIdChangedListener(listener: (String) -> Unit) {
        // Holds one listener; a second call replaces the first.
        userIdListener = listener
    }

    override fun setUserId(userId: String?) {
        if (userId == null) Adjust.removeSessionCallbackParameter(USER_ID)
        else Adjust.addSessionCallbackParameter(USER_ID, userId)
    }

    override fun trackPurchaseStart(productId: String) {
        // Before initialize, config is null and nothing is sent; a null token also skips the
        // event.
        config?.purchaseStartToken?.let { Adjust.trackEvent(AdjustEvent(it)) }
    }

    override fun trackPurchase() {
        config?.purchaseToken?.let { Adjust.trackEvent(AdjustEvent(it)) }
    }

    private companion object {
        const val USER_ID = "user_id"
    }
}
