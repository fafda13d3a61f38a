/*
 * Every 200 ms, updates the remaining-time text and, while the end card has a parent, drives its
 * countdown, offset, show and hide state from the video position. It never returns normally; only
 * ending its coroutine stops it.
 */
package app.ui.flow

import android.view.View
import com.draratix.android.R
import com.draratix.android.sdk.activity.DraraTixVastViewController
import ni.delay

// a continuous loop that updates the progress view as well as the endcard view with the video's current state.
class VastCountdownLoop(private val controller: DraraTixVastViewController) {
    suspend operator fun invoke() {
        // The last end card instance that fired onShown; a different card instance fires it again.
        var shownCard: Any? = null
        while (true) {
            val progressView = controller.progressView
            val remainingMs = controller.videoView.duration - controller.videoView.currentPosition
            // A negative difference leaves the previous text in place.
            if (remainingMs >= 0) {
                progressView.remainingTimeText.text = progressView.remainingTimeFormat.format(remainingMs)
            }
            // Skips all end-card work while the card is not attached to a parent.
            if (controller.endCardView?.parent != null) {
                controller.endCardView?.let { view ->
                    val currentPosition = controller.videoView.currentPosition
                    val remaining = controller.videoView.duration - controller.videoView.currentPosition
                    view.threadAssert.runningOnMainThread()
                    view.currentPositionMs = currentPosition
                    view.remainingMs = remaining
                    // Time left until the card's offset: offset 5000 at position 3600 leaves 1400,
                    // shown as 2000 after rounding.
                    val untilOffset = view.offsetMs - currentPosition
                    if (untilOffset > 0) {
                        // Round the countdown up to whole seconds.
                        val countdown = view.countdownFormat.format((untilOffset + 999) / 1000 * 1000)
                        view.countdownText.text = view.context.getString(R.string.l, countdown)
                    } else {
                        view.countdownText.text = view.context.getString(R.string.j)
                        view.isClickable = true
                        // offsetReached makes this block run once per card, although this branch
                        // repeats every tick.
                        if (!view.offsetReached) {
                            view.offsetReached = true
                            // An offset of zero is reached at once without notifying the listener.
                            if (view.offsetMs != 0) {
                                view.listener?.onOffsetReached()
                            }
                            // A card already visible at the offset is never hidden by the check
                            // below.
                            if (view.visibility == View.VISIBLE) {
                                view.visibleAtOffset = true
                            }
                        }
                    }
                    val sinceOffset = currentPosition - view.offsetMs
                    // Keeps the card visible for the 3 s after the offset; onShown fires once per
                    // end card.
                    if (sinceOffset in 0..2999) {
                        view.visibility = View.VISIBLE
                        if (shownCard !== view) {
                            shownCard = view
                            view.listener?.onShown()
                        }
                    }
                    // Hides more than 3 s past the offset or in the last second of video; hidden
                    // limits onHidden to one call.
                    if (currentPosition - view.offsetMs > 3000 || remaining in 1..999) {
                        if (!view.hidden && !view.visibleAtOffset) {
                            view.visibility = View.GONE
                            view.listener?.onHidden()
                            view.hidden = true
                        }
                    }
                }
            }
            delay(200L)
        }
    }
}
