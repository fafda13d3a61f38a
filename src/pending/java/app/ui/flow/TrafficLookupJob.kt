/*
 * Asks the event controller to look up traffic for the given name.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController

internal suspend fun TrafficLookupJob(
    seltaNexViewController: DraraTixSeltaNexViewController,
    name: String,
) {
    seltaNexViewController.eventController.lookupTraffic(name)
}
