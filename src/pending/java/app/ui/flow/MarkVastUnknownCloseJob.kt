package app.ui.flow

import app.control.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixVastViewController

/**
 * Coroutine job that sets the controller's [DraraTixVastViewController.J] flag and closes the ad
 * with [AdCloseReason.UNKNOWN].
 */
internal class MarkVastUnknownCloseJob(private val controller: DraraTixVastViewController) {
    /**
     * Execute the job.
     */
    suspend operator fun invoke() {
        // J is set before the close call, so it is already true while a(UNKNOWN) runs.
        controller.J = true
        controller.a(AdCloseReason.UNKNOWN)
    }
}
