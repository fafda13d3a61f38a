/*
 * Sealed result type: Success carries a value, Failure a message, optional code and cause, and
 * logs itself when built.
 */
package app.video

import com.draratix.android.sdk.utility.DraraTixLog

sealed class ImageResult<out T> {
    class Success<T>(val value: T) : ImageResult<T>() {
    }

    class Failure(val message: String, val code: Int = 0, val cause: Throwable? = null) :
        ImageResult<Nothing>() {
            init {
                DraraTixLog.d("Failure( code = $code, message = $message )")
            }
        }
}
