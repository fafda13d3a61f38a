/*
 * Logs the call and ends the controller's OM session; does nothing when no session exists.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class EndOmSessionLambda(private val controller: DraraTixBaseViewController) {
    suspend operator fun invoke() {
        DraraTixLog.d("endOMSession")
        controller.omSession?.end()
    }
}
