/*
 * Holds single-thread executors and a main-looper Handler; each executor runs its tasks one at a
 * time in submission order, and postToMain queues work on the main thread.
 */
package app.camera

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadHelper {

    private val backgroundExecutor = Executors.newSingleThreadExecutor()
    private val callbackExecutor = Executors.newSingleThreadExecutor()
    private val taskExecutor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postToMain(callback: () -> Unit): Boolean {
        // Returns Handler.post's result, which is false when the main looper is exiting.
        return mainHandler.post(callback)
    }

    @JvmStatic
    fun getCallbackExecutor(): ExecutorService {
        return callbackExecutor
    }

    @JvmStatic
    fun getTaskExecutor(): ExecutorService {
        return taskExecutor
    }
}
