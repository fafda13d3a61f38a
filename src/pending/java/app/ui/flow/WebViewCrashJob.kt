/*
 * Marks the web view as crashed, then closes the ad with reason WEBVIEW_CRASHED.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import app.control.AdCloseReason

internal suspend fun WebViewCrashJob(viewController: DraraTixBaseViewController) {
    viewController.webViewCrashed = true
    viewController.closeAd(AdCloseReason.WEBVIEW_CRASHED)
}
