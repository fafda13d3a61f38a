package com.jalralix.analytics

/**
 * What the analytics front is configured with: whether Facebook and RevenueCat take part, and
 * RevenueCat's key and user.
 */
interface AnalyticsConfig {
    fun isFacebookDisabled(): Boolean
    fun isRevenueCatEnabled(): Boolean
    fun isRevenueCatDebug(): Boolean
    fun getRevenueCatApiKey(): String
    fun getRevenueCatUserId(): String?
}
