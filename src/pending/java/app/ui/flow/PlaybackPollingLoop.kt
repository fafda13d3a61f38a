package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixVastViewController
import ni.delay

// Reports the video's duration and position to the progress tracker every 500 ms.
class PlaybackPollingLoop(private val controller: DraraTixVastViewController) {
    suspend operator fun invoke() {
        while (true) {
            // Int duration and position are widened to Long. The loop runs until its coroutine is
            // cancelled.
            controller.progressTracker.trackProgress(
                controller.videoView.duration.toLong(),
                controller.videoView.currentPosition.toLong(),
            )
            delay(500L)
        }
    }
}
