/*
 * Keeps preloaded MRAID web views keyed by placement name and, acting as their listener, drops an
 * entry when it expires, using the supplied scope as its coroutine context.
 */
package mraid.preload

import android.content.Context
import app.control.AdPlayerState
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

internal class PreloadedWebViewManager(
    private val applicationContext: Context,
    private val mraidWebViews: MutableMap<String, PreloadedMraidWebView> = mutableMapOf(),
    private val clientErrorController: AdPlayerState,
    private val scope: CoroutineScope,
    private val mraidWebViewFactory: MraidWebViewFactory = MraidWebViewFactoryImpl()
) : CoroutineScope, PreloadedMraidWebView.PreloadedWebViewListener {

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    override fun onPlacementExpired(placementName: String, destroyWebView: Boolean) {
        DraraTixLog.d("removing preloaded MRAID ad from set for $placementName")
        // The hold timer is cancelled and cleared before removal so that it does not fire later.
        // The web view is destroyed only when destroyWebView is true, and unknown placement names
        // are ignored.
        mraidWebViews[placementName]?.holdTimerJob?.cancel()
        mraidWebViews[placementName]?.holdTimerJob = null
        if(destroyWebView) mraidWebViews[placementName]?.draraTixWebView?.destroy()
        mraidWebViews.remove(placementName)
    }
}
