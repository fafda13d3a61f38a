package app.threading

import android.os.Looper
import app.camera.ThreadHelper
import camera.CameraException

/** Wraps [callback] so that it is always invoked on the main thread. */
fun runOnMainThread(callback: (CameraException) -> Unit): (CameraException) -> Unit {
    return { e ->
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread, so the callback runs at once instead of being posted.
            callback(e)
        } else {
            ThreadHelper.postToMain { callback(e) }
        }
    }
}
