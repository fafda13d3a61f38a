/*
 * Gives script code one-shot timers backed by coroutines. Scripts reach it through the
 * HYPRNativeTimer binding. startNativeTimer schedules a script string to be evaluated after the
 * delay, and stopTimer cancels it by id. Pending jobs are tracked in a map shared by both calls.
 */
package app.video

import com.draratix.android.sdk.annotation.RetainMethodSignature
import ni.CoroutineScope
import ni.Job
import ni.delay
import ni.launch
import script.JsEngine

internal class NativeTimerBridge(private val jsEngine: JsEngine, private val coroutineScope: CoroutineScope) :
    JsBridge {
    init {
        jsEngine.bindObject(this, "HYPRNativeTimer")
    }

    /**
     * Holds pending jobs by timer id; an entry is dropped when its job fires or is stopped.
     */
    private val timers: MutableMap<String, Job> = HashMap()

    @RetainMethodSignature
    fun startNativeTimer(id: String, interval: Long, callback: String) {
        // Runs the callback script once after the delay, then forgets the timer.
        timers[id] = coroutineScope.launch {
            delay(interval)
            jsEngine.evaluate(callback)
            timers.remove(id)
        }
    }

    @RetainMethodSignature
    fun stopTimer(id: String) {
        // An unknown or already fired id does nothing here.
        timers[id]?.cancel()
        timers.remove(id)
    }
}
