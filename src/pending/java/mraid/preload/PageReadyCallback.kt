/*
 * When invoked, logs and marks the given preloaded web view's page as ready.
 */
package mraid.preload

import com.draratix.android.sdk.utility.DraraTixLog

class PageReadyCallback(
    private val webView: PreloadedMraidWebView
) : () -> Unit {
    override fun invoke() {
        DraraTixLog.d("pageReady called for Preloaded Mraid ${webView.placementName}")
        webView.pageReady = true
    }
}
