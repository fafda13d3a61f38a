/*
 * Holds one preloaded MRAID web view for a placement, together with a page-ready flag, an optional
 * placement loader and a hold timer. The timer runs in the supplied scope. When it elapses, it
 * tells the listener that the placement expired and asks for the web view to be destroyed.
 */
package mraid.preload

import android.content.Context
import app.ads.PlacementLoader
import app.webview.OfferWebView
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class PreloadedMraidWebView(
    applicationContext: Context,
    val placementName: String,
    val timeoutMs: Long,
    val preloadedWebViewListener: PreloadedWebViewListener,
    val draraTixWebView: OfferWebView,
    val scope: CoroutineScope
) : CoroutineScope {
    /**
     * Coroutines launched here, including the hold timer, run in the supplied scope and are
     * cancelled with it.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    var pageReady: Boolean = false
    var placementLoader: PlacementLoader? = null
    var holdTimerJob: Job? = null
    var expiryTime: Long = -1L
    // when the holdTimerJob starts, set expiryTime

    fun startHoldTimer(durationMs: Long) {
        // Cancelling the earlier timer means a restart replaces the deadline; for example,
        // durationMs 5000 moves expiryTime to the current time plus 5000 ms.
        holdTimerJob?.cancel()
        expiryTime = System.currentTimeMillis() + durationMs
        holdTimerJob = launch {
            DraraTixLog.d("Starting Mraid Page Hold Timer for $durationMs")
            delay(durationMs)
            DraraTixLog.d("Mraid Page Hold Timer timeout.")
            preloadedWebViewListener.onPlacementExpired(placementName, true)
        }
    }

    interface PreloadedWebViewListener {
        fun onPlacementExpired(placementName: String, destroyWebView: Boolean)
    }
}
