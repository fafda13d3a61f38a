/*
 * Builds no-offers screen controllers from a listener, UI components and a coroutine scope that
 * are fixed at construction.
 */
package app.ui.flow

import app.model.UiComponents
import app.userinfo.ActivityResultListener
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import kotlinx.coroutines.CoroutineScope

internal class NoOffersFactory(
    private val activityResultListener: ActivityResultListener,
    private val uiComponents: UiComponents,
    private val scope: CoroutineScope
) : NoOffersFactoryApi {

    /**
     * Ignores the activity; each call returns a new delegate sharing those same three objects.
     */
    override fun createNoOffersController(activity: DraraTixNoOffersActivity): UiScopeDelegate {
        return UiScopeDelegate(activityResultListener, uiComponents, scope)
    }
}
