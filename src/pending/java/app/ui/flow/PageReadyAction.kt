/*
 * Logs a page-ready signal, then passes the controller's own page-ready target to the controller's
 * page-ready listener.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

class PageReadyAction(
    private val controller: DraraTixBaseViewController
) {
    suspend fun execute() {
        DraraTixLog.d("pageReady received")
        controller.pageReadyListener.onPageReady(controller.pageReadyTarget)
    }
}
