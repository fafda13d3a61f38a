/*
 * Builds an inventory query from the given parameters, platform data and preloaded VAST data,
 * tagged with the source userInfoSubmission, and submits its string form to the activity result
 * listener.
 */
package app.ui.flow

import app.query.InventoryQuery
import app.query.MapQueryParams
import app.query.ParamSource

internal suspend fun SendQueryParamsJob(
    queryParams: Map<String, String>,
    viewControllerDependencies: ViewControllerDependencies,
) {
    val activityResultListener = viewControllerDependencies.activityResultListener
    var params = InventoryQuery(
        MapQueryParams(queryParams),
        viewControllerDependencies.platformData,
        viewControllerDependencies.preloadedVastData,
        ParamSource("userInfoSubmission")
    ).execute().toString()

    activityResultListener.submit(params)
}
