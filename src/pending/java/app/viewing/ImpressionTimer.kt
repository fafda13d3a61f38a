/*
 * Reports how long an end card was viewed, but only for a random sample of viewings. Each duration
 * callback runs on the main thread and may send the duration through the event controller. It also
 * carries the viewing and impression tokens. Every other lifecycle and playback callback does
 * nothing.
 */
package app.viewing

import app.control.EventController
import app.events.EndCardPresenter
import com.draratix.android.sdk.assert_.ThreadAssert
import java.util.Random

class ImpressionTimer(
    private val eventController: EventController,
    private val samplingRate: Float,
    private val viewingToken: String,
    private val viewingId: String,
    private val threadAssert: ThreadAssert
) : EndCardPresenter {
    private val random = Random()
    override suspend fun onStart() { }
    override suspend fun onPause() { }
    override suspend fun onResume() { }

    override suspend fun onViewingDuration(timeOnCard: Long) {
        // A duration of zero or less is dropped before the thread check and the random draw.
        if (timeOnCard <= 0) return

        threadAssert.runningOnMainThread()

        // Only send impressions for 20% of the viewings if the configured sampling rate is -1
        // or respect the configured sampling rate
        when (samplingRate == -1f) {
            // nextFloat returns a value in [0, 1), so -1 passes about 20% of the time. Other rates
            // use a strict less-than, so 0 never sends and 1 always sends.
            true -> random.nextFloat() <= 0.2f
            else -> random.nextFloat() < samplingRate
        }.also {
            if (it) {
                // The viewingId value is sent as the impressions token, and the duration is sent
                // as text, so 1500 becomes "1500".
                eventController.trackViewingDuration(
                    viewingToken = viewingToken,
                    impressionsToken = viewingId,
                    duration = timeOnCard.toString()
                )
            }
        }
    }

    override suspend fun onThirdQuartile() { }
    override suspend fun onComplete() { }
    override suspend fun onSkip() { }
    override suspend fun onClick() { }
    override suspend fun onClose() { }
    override suspend fun onMute() { }
    override suspend fun onUnmute() { }
    override suspend fun onMidpoint() { }
    override suspend fun onFirstQuartile() { }
    override suspend fun onBufferingStart() { }
    override suspend fun onBufferingEnd() { }
}
