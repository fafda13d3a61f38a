/*
 * Converts AppLovin MAX errors and ads into the app's own AdsError and AppAdInfo types.
 */
package com.obnenor.advertizer.common

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError

// Maps AppLovin MAX error codes to AdsError
val MaxError.mapAdsError: AdsError
    get() = when (code) {
        204 -> AdsError.NoFill
        -5001 -> AdsError.AdLoadFailed
        -1000 -> AdsError.NetworkError
        -1001 -> AdsError.NetworkTimeout
        -1009 -> AdsError.NoNetwork
        -23 -> AdsError.FullscreenAdAlreadyShowing
        -24 -> AdsError.FullscreenAdNotReady
        -1 -> AdsError.Unspecified
        -5601 -> AdsError.NoActivity
        -5602 -> AdsError.DontKeepActivitiesEnabled
        else -> AdsError.Unknown(code)
    }

/**
 * True only for the three codes that mapAdsError turns into NoNetwork, NetworkError and
 * NetworkTimeout.
 */
fun MaxError.isNetworkError(): Boolean {
    return code in arrayOf(
        -1009,
        -1000,
        -1001
    )
}

/**
 * Both rewarded variants collapse to REWARDED. Every other format, not only banners, falls through
 * to BANNER.
 */
private fun MaxAdFormat.toAppAdFormat(): AppAdFormat {
    return when (this) {
        MaxAdFormat.INTERSTITIAL -> AppAdFormat.INTERSTITIAL
        MaxAdFormat.REWARDED, MaxAdFormat.REWARDED_INTERSTITIAL -> AppAdFormat.REWARDED
        else -> AppAdFormat.BANNER
    }
}

/**
 * Copies the unit id, network name and revenue directly from the ad. impressionId is not read from
 * the ad; it comes from the caller and defaults to null.
 */
fun MaxAd.toAppAdInfo(impressionId: String? = null): AppAdInfo {
    return AppAdInfo(
        this.adUnitId,
        this.format.toAppAdFormat(),
        this.networkName,
        this.revenue,
        impressionId
    )
}
