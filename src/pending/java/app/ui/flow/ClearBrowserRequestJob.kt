/*
 * Sends the "clearBrowserRequest" action string to the controller's dispatch whenever invoked.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal class ClearBrowserRequestJob(private val controller: DraraTixBaseViewController) {

    suspend operator fun invoke() {
        controller.dispatch("clearBrowserRequest")
    }
}
