/*
 * Closes the ad through the controller, giving CLOSE_AD as the close reason.
 */
package app.ui.flow

import app.control.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixBaseViewController

class CloseAdLambda(private val controller: DraraTixBaseViewController) {
    suspend operator fun invoke() {
        controller.closeAd(AdCloseReason.CLOSE_AD)
    }
}
