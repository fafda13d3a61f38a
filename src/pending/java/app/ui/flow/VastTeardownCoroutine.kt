/*
 * Ends VAST video playback when invoked. It stops the video, notifies the playback observer, and
 * records the stop with the player's duration and position, plus an end-screen event when
 * showEndScreen is true. It then hides the video container, controls and overlay. If a catalog
 * frame URL exists, it shows and loads the web view and stores a launched thank-you timeout job on
 * the controller. Otherwise, when the activity is not finishing, it shows a toast, logs, and
 * launches the unknown-close job. In both cases the dialog is then dismissed and the player
 * hidden.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.utility.DraraTixLog
import android.view.View
import android.widget.Toast
import ni.launch

internal class VastTeardownCoroutine(
    private val controller: DraraTixVastViewController,
    private val showEndScreen: Boolean
) {
    suspend operator fun invoke() {
        controller.setPlaybackActive(false)
        controller.stopVideo()
        controller.playbackObserver?.onPlaybackEnding()
        // Duration and position are read after stopVideo, so they describe the player as it was
        // stopped.
        controller.vastEventTracker.trackVideoStopped(controller.getVideoPlayer().duration, controller.getVideoPlayer().currentPosition)
        if (showEndScreen) {
            controller.vastEventTracker.trackEndScreenShown()
        }
        controller.playbackObserver?.onPlaybackEnded()
        controller.getVideoContainer().visibility = View.GONE
        controller.playerControls?.visibility = View.GONE
        controller.playerOverlay?.visibility = View.GONE
        // The main-thread check comes before the web view is touched below.
        controller.threadAssert.runningOnMainThread()
        val url = controller.catalogFrameUrl
        val hasUrl =
            if (url != null) {
                controller.catalogFrameWebView.visibility = View.VISIBLE
                controller.catalogFrameWebView.loadUrl(url)
                controller.thankYouTimeoutJob = controller.launch {
                    VastThankYouTimeoutJob(controller)(this)
                }
                true
            } else {
                false
            }
        // Without a catalog frame URL the error is reported and the ad is closed
        if (!hasUrl && !controller.activity.isFinishing) {
            controller.activity?.run {
                Toast.makeText(applicationContext, "There was a problem with the network call.", Toast.LENGTH_LONG).show()
            }
            DraraTixLog.d("Error with call to catalog frame for vast")
            controller.launch {
                MarkVastUnknownCloseJob(controller)()
            }
        }
        // This runs whether or not a catalog frame URL was present.
        controller.dialog?.dismiss()
        if (controller.getVideoPlayer().visibility == View.VISIBLE) {
            controller.getVideoPlayer().visibility = View.GONE
        }
    }
}
