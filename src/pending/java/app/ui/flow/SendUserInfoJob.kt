/*
 * Submits to the activity result listener with no parameters.
 */
package app.ui.flow

internal suspend fun SendUserInfoJob(viewControllerDependencies: ViewControllerDependencies) {
    viewControllerDependencies.activityResultListener.submit()
}
