package com.obnenor.advertizer.common

/**
 * Why a pending fullscreen ad request was dropped; message is what the analytics report.
 */
enum class AdsCancel(val message: String) {
    MANUAL("Manual"),
    NEW_REQUEST("New Request"),
    ADS_DISABLED("Ads Disabled"),
    APP_IN_BACKGROUND("App In Background")
}
