/*
 * Builds view controller dependencies for the required information activity from values fixed at
 * construction. Every created controller gets the same listener, cache, data, components,
 * information list and scope, and the activity argument is not used.
 */
package app.ui.flow

import app.data.PlatformData
import app.data.PreloadedVastData
import app.requiredinfo.RequiredInformation
import app.requiredinfo.UiComponents
import app.userinfo.ActivityResultListener
import app.video.ImageCacheManager
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import ni.CoroutineScope

/**
 * Factory responsible for producing required information view controllers.
 */
class RequiredInformationFactory(
    val activityResultListener: ActivityResultListener,
    val imageCacheManager: ImageCacheManager,
    val platformData: PlatformData,
    val preloadedVastData: PreloadedVastData,
    val uiComponents: UiComponents,
    val requiredInformation: List<RequiredInformation>,
    val scope: CoroutineScope,
) : PresenterFactory {
    override fun createController(
        activity: DraraTixRequiredInformationActivity,
    ): ViewControllerDependencies {
        // Arguments are positional, so their order must match the ViewControllerDependencies
        // constructor.
        return ViewControllerDependencies(
            activityResultListener,
            imageCacheManager,
            platformData,
            preloadedVastData,
            uiComponents,
            requiredInformation,
            scope,
        )
    }
}
