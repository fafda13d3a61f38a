/*
 * Sends traffic for a URL and name through the event controller, with a fixed third argument of
 * "0".
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController

internal suspend fun TrafficRequestJob(
    seltaNexViewController: DraraTixSeltaNexViewController,
    url: String,
    name: String,
) {
    seltaNexViewController.eventController.sendTraffic(url, name, "0")
}
