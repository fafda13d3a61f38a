/*
 * Marks the ad completed on the controller, closes any dialog and reports COMPLETED to the
 * tracker.
 */
package app.ui.flow

import app.control.AdCompletionState
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class AdCompletedLambda(private val controller: DraraTixBaseViewController) {
    suspend operator fun invoke() {
        DraraTixLog.d("adCompleted")
        controller.setCompleted(true)
        controller.adFinished = true
        controller.completionReceived = true
        controller.dialog?.dismiss()
        // Cleared after dismissing so the controller keeps no reference to a closed dialog.
        controller.dialog = null
        controller.adStateTracker.trackState(AdCompletionState.COMPLETED)
    }
}
