/*
 * Bundles the objects a view controller needs and acts as a coroutine scope itself by delegating
 * to the given scope, so coroutines launched on it belong to that scope.
 */
package app.ui.flow

import app.data.PlatformData
import app.data.PreloadedVastData
import app.model.RequiredInformation
import app.model.UiComponents
import app.userinfo.ActivityResultListener
import app.video.ImageCacheManager
import kotlinx.coroutines.CoroutineScope

class ViewControllerDependencies(
    val activityResultListener: ActivityResultListener,
    val imageCacheManager: ImageCacheManager,
    val platformData: PlatformData,
    val preloadedVastData: PreloadedVastData,
    val uiComponents: UiComponents,
    val requiredInformation: List<RequiredInformation>,
    private val scope: CoroutineScope
) : CoroutineScope by scope
