/*
 * Passes the stored completion value to the controller's activity result listener.
 */
package app.ui.flow

class NotifyListenerLambda(
    private val controller: ViewControllerDependencies,
    private val completionValue: Boolean,
) {
    suspend operator fun invoke() {
        controller.activityResultListener.onResult(completionValue)
    }
}
