package com.jalralix.adjust

import com.jalralix.analytics.AnalyticsConfig

/**
 * Settings of the Adjust-backed analytics that initAdjust sets up. The defaults stand until its
 * initializer changes them; an event token left null means that event is not sent to Adjust.
 */
class AdjustConfig : AnalyticsConfig {
    var appToken: String = ""
    var debugEnabled = false
    var purchaseStartToken: String? = null
    var purchaseToken: String? = null
    var facebookDisabled = false
    var revenueCatEnabled = false
    var revenueCatKey: String = ""
    var revenueCatUser: String? = null

    override fun isFacebookDisabled() = facebookDisabled
    override fun isRevenueCatEnabled() = revenueCatEnabled
    override fun isRevenueCatDebug() = debugEnabled
    override fun getRevenueCatApiKey() = revenueCatKey
    override fun getRevenueCatUserId() = revenueCatUser
}
