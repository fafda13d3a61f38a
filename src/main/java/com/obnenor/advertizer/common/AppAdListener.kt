/*
 * A load failure gets only the ad unit id and the error; the other five callbacks get the ad's
 * AppAdInfo.
 */
package com.obnenor.advertizer.common

/**
 * Banner events passed to the app.
 */
interface AppAdListener {
    fun onAdLoaded(appAd: AppAdInfo)
    fun onAdLoadFailed(adUnitId: String, error: AdsError)
    fun onAdDisplayed(appAd: AppAdInfo)
    fun onAdDisplayFailed(appAd: AppAdInfo, error: AdsError)
    fun onAdHidden(appAd: AppAdInfo)
    fun onAdClicked(appAd: AppAdInfo)
}
