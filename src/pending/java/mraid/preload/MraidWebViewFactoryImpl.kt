/*
 * Builds each preloaded MRAID web view around a new OfferWebView created from the application
 * context, passing the placement name, timeout, listener and coroutine scope through unchanged.
 */
package mraid.preload

import android.content.Context
import app.webview.OfferWebView
import kotlinx.coroutines.CoroutineScope

internal class MraidWebViewFactoryImpl: MraidWebViewFactory {

    override fun createPreloadedWebView(
        applicationContext: Context,
        placementName: String,
        timeoutMs: Long,
        preloadedWebViewListener: PreloadedMraidWebView.PreloadedWebViewListener,
        scope: CoroutineScope
    ): PreloadedMraidWebView =
        PreloadedMraidWebView(
            applicationContext,
            placementName,
            timeoutMs,
            preloadedWebViewListener,
            OfferWebView(applicationContext),
            scope
        )
}
