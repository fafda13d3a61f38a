/*
 * Launches a Main-dispatcher coroutine on the controller that records ERROR_DIALOG_OK as the close
 * reason and finishes the ad; invoke itself does not suspend.
 */
package app.ui.flow

import app.control.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import ni.Dispatchers
import ni.launch

class LaunchErrorDialogLambda(private val controller: DraraTixBaseViewController) {
    operator fun invoke() {
        controller.launch(Dispatchers.Main) {
            controller.adStateTracker.trackClose(AdCloseReason.ERROR_DIALOG_OK)
            controller.finishAd()
        }
    }
}
