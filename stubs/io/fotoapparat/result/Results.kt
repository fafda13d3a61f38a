// Stand-in for Fotoapparat's photo results: a photo taken in the background, handed to the caller on the main thread.
package io.fotoapparat.result

import android.graphics.Bitmap
import app.camera.ThreadHelper
import java.util.concurrent.Future

data class BitmapPhoto(val bitmap: Bitmap, val rotationDegrees: Int)

class PendingResult<T>(private val future: Future<T?>) {
    /** Blocks until the result is there; null when it failed. */
    fun await(): T? = try {
        future.get()
    } catch (e: Exception) {
        null
    }

    fun whenAvailable(callback: (T?) -> Unit) {
        ThreadHelper.getCallbackExecutor().execute {
            val result = await()
            ThreadHelper.postToMain { callback(result) }
        }
    }
}

class PhotoResult(private val photo: Future<BitmapPhoto?>) {
    fun toBitmap(): PendingResult<BitmapPhoto> = PendingResult(photo)
}
