/*
 * Requests an interstitial through the Advertizer unless the skipInter tweak is on, in which case
 * it replays the callback's whole lifecycle itself and returns null.
 */
package com.obnenor.unicorn.utils

import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullscreenAd

class FullscreenAdRequester(
    private val advertizer: Advertizer,
    private val rxPreferences: AppPreferences
) {

    fun requestFullscreenAd(request: AnalyticsAdCallback): FullscreenAd? {
        return if (rxPreferences.tweaks.skipInter.get()) {

            // Fakes a preloaded ad watched enough, called in show order.
            request.onAddToQueue()
            request.onReady(true)
            request.onStartShow()
            request.onCompleteShown()
            request.onClosed(true)

            null
        } else {
            advertizer.requestFullScreenAd(FullscreenAd.Type.INTERSTITIAL, request)
        }
    }
}
