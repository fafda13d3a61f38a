/*
 * Times one tracked page in two phases, loading and time on page, and splits each phase between a
 * foreground timer and a background timer. Start calls mark a phase active, onForegroundChanged
 * moves the counting within each active pair, and finish or stopOnPage stop the timers.
 * collectMetrics refills the shared eventProperties map, which sendEvent sends from a coroutine
 * launched in the injected scope.
 */
package app.events

import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.control.EventController
import timing.ElapsedTimer

class PageTrackerImpl(
    private val urlToTrack: String,
    private val loadingRecorder: ElapsedTimer,
    private val loadingInBackgroundRecorder: ElapsedTimer,
    private val onPageRecorder: ElapsedTimer,
    private val onPageBackgroundRecorder: ElapsedTimer,
    private val eventController: EventController,
    private val scope: CoroutineScope
) : PageTracker, CoroutineScope {

    private var loadingActive = false
    private var onPageActive = false

    /**
     * Shared across calls: finish writes its reason here, so a later sendEvent reports that reason
     * instead of "loaded".
     */
    private val eventProperties: MutableMap<String, Any> = mutableMapOf(
        "reason" to "loaded"
    )

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun startLoading(inBackground: Boolean) {
        loadingActive = true
        switchRecorders(inBackground, loadingRecorder, loadingInBackgroundRecorder)
    }

    /**
     * Acts only while loading is active and clears the flag first, so a second finish without a
     * new startLoading does nothing. The metrics are read before the loading timers stop.
     */
    override fun finish(reason: PageTracker.CloseReason) {
        if (loadingActive) {
            loadingActive = false

            val props = collectMetrics()
            props["reason"] = reason.value
            loadingInBackgroundRecorder.stop()
            loadingRecorder.stop()
        }
    }

    override fun startOnPage(inBackground: Boolean) {
        onPageActive = true
        switchRecorders(inBackground, onPageRecorder, onPageBackgroundRecorder)
    }

    override fun stopOnPage() {
        onPageActive = false
        onPageRecorder.stop()
        onPageBackgroundRecorder.stop()
    }

    override fun onForegroundChanged(inBackground: Boolean) {
        if (loadingActive) {
            switchRecorders(inBackground, loadingRecorder, loadingInBackgroundRecorder)
        }
        if (onPageActive) {
            switchRecorders(inBackground, onPageRecorder, onPageBackgroundRecorder)
        }
    }

    /**
     * The logged payload and the sent payload are built separately. The sent one is read when the
     * coroutine runs, so it can show later timer values than the log.
     */
    override fun sendEvent() {
        DraraTixLog.d(JSONObject(collectMetrics()).toString())

        launch {
            eventController.trackEvent(urlToTrack, JSONObject(collectMetrics()))
        }
    }

    /**
     * Converts each timer's milliseconds to seconds as a Double; for example, 1500 ms becomes 1.5.
     * It returns the same map instance on every call, not a copy.
     */
    fun collectMetrics(): MutableMap<String, Any>  {
        eventProperties["page_load_time"] = mapOf(
            "foreground" to loadingRecorder.elapsedMillis() / 1000.0,
            "background" to loadingInBackgroundRecorder.elapsedMillis() / 1000.0
        )
        eventProperties["time_on_page"] = mapOf(
            "foreground" to onPageRecorder.elapsedMillis() / 1000.0,
            "background" to onPageBackgroundRecorder.elapsedMillis() / 1000.0
        )

        return  eventProperties
    }

    /**
     * Stops one timer of the pair and starts the other. Time is counted by the background timer
     * while inBackground is true and by the foreground timer otherwise.
     */
    fun switchRecorders(
        inBackground: Boolean,
        foregroundRecorder: ElapsedTimer,
        backgroundRecorder: ElapsedTimer
    ) {
        if (inBackground) {
            foregroundRecorder.stop()
            backgroundRecorder.start()
        } else {
            foregroundRecorder.start()
            backgroundRecorder.stop()
        }
    }
}
