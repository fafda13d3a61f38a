/*
 * Requests an interstitial through the ad library. If the skipInter tweak is set, it instead
 * drives the given callback through a full successful show and returns null in place of an ad.
 */
package com.obnenor.unicorn.utils

import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullscreenAd

class FullscreenAdLoader(
    private val advertizer: Advertizer,
    private val rxPreferences: AppPreferences
) {
    fun loadAd(request: FullscreenAdCallback): FullscreenAd? {
        if (rxPreferences.tweaks.skipInter.get()) {
            // Interstitials are skipped: run the callback sequence as if an ad was shown
            request.onAddToQueue()
            request.onReady(true)
            request.onStartShow()
            request.onCompleteShown()
            request.onClosed(true)
            return null
        } else {
            return advertizer.requestFullScreenAd(FullscreenAd.Type.INTERSTITIAL, request)
        }
    }
}
