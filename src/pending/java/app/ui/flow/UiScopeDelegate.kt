package app.ui.flow

import app.requiredinfo.UiComponents
import app.userinfo.ActivityResultListener
import ni.CoroutineScope
import ni.launch

/**
 * Coroutine scope that passes results on to the activity result listener.
 */
class UiScopeDelegate(
    val activityResultListener: ActivityResultListener,
    val uiComponents: UiComponents,
    val scope: CoroutineScope,
) : CoroutineScope by scope {
    /**
     * Launches a coroutine that passes [data] to the activity result listener.
     */
    fun dispatchToListener(data: Boolean) {
        // Returns before the listener runs. The coroutine uses the delegated scope, so that
        // scope's dispatcher and cancellation apply.
        launch {
            activityResultListener.onResult(data)
        }
    }
}
