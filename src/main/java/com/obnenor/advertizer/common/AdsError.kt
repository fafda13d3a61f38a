/*
 * Classifies ad failures into fixed singleton errors plus two cases that carry data, each exposing
 * a readable message. fromThrowable turns exceptions into the internal cases.
 */
package com.obnenor.advertizer.common

import java.util.concurrent.TimeoutException

sealed class AdsError(val message: String) {

    object Unspecified : AdsError("Unspecified")
    object NoFill : AdsError("No Fill")
    object AdLoadFailed : AdsError("Ad Load Failed")
    object NetworkError : AdsError("Network Error")
    object NetworkTimeout : AdsError("Network Timeout")
    object NoNetwork : AdsError("No Network")
    object FullscreenAdAlreadyShowing : AdsError("Fullscreen Ad Already Showing")
    object FullscreenAdNotReady : AdsError("Fullscreen Ad Not Ready")
    object NoActivity : AdsError("No Activity")
    object DontKeepActivitiesEnabled : AdsError("Dont Keep Activities Enabled")
    object InternalTimeout : AdsError("Internal Timeout")

    /**
     * The message is the numeric code as text, so Unknown(42).message is "42".
     */
    data class Unknown(val errorCode: Int) : AdsError(errorCode.toString())
    data class InternalUnknown(val errorCause: String?) : AdsError(errorCause ?: "Internal Unknown")

    companion object {
        /**
         * TimeoutException and its subclasses become InternalTimeout. Any other throwable becomes
         * InternalUnknown, whose message falls back to "Internal Unknown" when the throwable has
         * no message.
         */
        fun fromThrowable(throwable: Throwable): AdsError {
            return if (throwable is TimeoutException) {
                AdsError.InternalTimeout
            } else {
                AdsError.InternalUnknown(throwable.message)
            }
        }
    }

}
