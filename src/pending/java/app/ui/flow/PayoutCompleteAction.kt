/*
 * Records that the payout is complete: logs it, sets the controller's payout flag, then moves the
 * progress tracker to PAYOUT_COMPLETE.
 */
package app.ui.flow

import app.control.AdCompletionState
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class PayoutCompleteAction(
    private val controller: DraraTixBaseViewController
) {
    suspend fun execute() {
        DraraTixLog.d("payoutComplete")
        controller.payoutComplete = true
        controller.adProgressTracker.updateState(AdCompletionState.PAYOUT_COMPLETE)
    }
}
