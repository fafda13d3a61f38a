package com.obnenor.advertizer.common

/**
 * The app's ad formats; displayName is the name the revenue tracking reports.
 */
enum class AppAdFormat(val displayName: String) {
    BANNER("Banner"),
    INTERSTITIAL("Interstitial"),
    REWARDED("Rewarded")
}
