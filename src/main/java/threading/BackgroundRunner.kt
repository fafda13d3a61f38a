package threading

import android.os.Handler
import android.os.Looper

/**
 * Defers a block to the main thread's queue: it runs after the work in progress, in posting order.
 * The billing tasks, the purchase flow and the ad callbacks that post here are main-thread code.
 */
object BackgroundRunner {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun execute(block: () -> Unit) {
        handler.post(block)
    }

    fun post(block: () -> Unit) = execute(block)
}
