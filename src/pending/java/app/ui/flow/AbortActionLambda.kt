/*
 * Logs the action, records a close reason for it, then finishes the ad.
 */
package app.ui.flow

import app.control.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class AbortActionLambda(
    private val action: String,
    private val controller: DraraTixBaseViewController,
) {
    suspend operator fun invoke() {
        DraraTixLog.d("abort($action)")

        // Only the exact action presentDialog counts as a dialog confirmation; anything else is
        // tracked as ABORT.
        if (action == "presentDialog") {
            controller.adStateTracker.trackClose(AdCloseReason.PRESENT_DIALOG_OK)
        } else {
            controller.adStateTracker.trackClose(AdCloseReason.ABORT)
        }

        controller.finishAd()
    }
}
