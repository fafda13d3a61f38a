/*
 * Tells the web side to hide the container by sending containerVisibleChange with visible set to
 * false.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal suspend fun HideContainerJob(viewController: DraraTixBaseViewController) {
    val readyParameters = mapOf("visible" to false)
    viewController.eventBridge.sendEvent("containerVisibleChange", readyParameters)
}
