/*
 * Chooses and builds the view controller for an offer by the ad's type string, taking each
 * dependency from one ViewControllerModule that it also exposes through interface delegation.
 * "vast_video" gives a VAST controller, "web_traffic" gives a SeltaNex controller, and any other
 * type gives a full-screen web view controller. The placement's JS engine services are resolved
 * once, before the type is checked. The other factory methods forward unchanged to the module, so
 * this class adds only the selection logic.
 */
package app.ui.flow

import android.os.Bundle
import app.control.AdCompletionStateHolder
import app.data.PlatformData
import app.data.PreloadedVastData
import app.flow.ValueFlow
import app.model.Ad
import app.model.RequiredInformation
import app.model.UiComponents
import app.model.SeltaNexAd
import app.userinfo.ActivityResultListener
import app.userinfo.AdStateTracker
import app.video.ImageCacheManager
import app.viewing.ViewState
import app.jsfile.ApplicationModule
import app.jsfile.ViewControllerModule
import app.webview.OfferWebView
import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController

/**
 * Implements ViewControllerModule by delegating to the same module it reads from, so module
 * members not overridden here resolve to that instance.
 */
internal class ViewControllerFactory(
    private val viewControllerModule: ViewControllerModule
) : ViewControllerFactoryApi, ViewControllerModule by viewControllerModule {
    /**
     * Builds one controller per call. The activity, saved state and listener come from the caller,
     * and everything else comes from the module. For types other than the two named ones, it also
     * notifies the placement store that the placement expired, so a call does more than build an
     * object.
     */
    override fun createViewController(
        activity: DraraTixOfferViewerActivity,
        savedInstanceState: Bundle?,
        listener: DraraTixBaseViewController.ViewControllerListener
    ): DraraTixBaseViewController {
        // Looked up before the branch, so every controller type receives services for the same
        // placement name.
        val jsEngineServices = viewControllerModule.placementCatalog.placementFlow(viewControllerModule.placementName)
        // Matching uses exact strings. An unknown or differently cased type, for example
        // "VAST_VIDEO", falls through to the full-screen web view branch.
        return when (viewControllerModule.ad.type) {
            "vast_video" -> {
                // This branch needs a non-null vastTag: the !! below throws NullPointerException
                // when the module holds none. Its web view is created on the activity, whereas the
                // fallback uses the module's context.
                DraraTixVastViewController(
                    activity,
                    savedInstanceState,
                    viewControllerModule.ad,
                    viewControllerModule.mediationState,
                    viewControllerModule.webViewConfig,
                    listener,
                    viewControllerModule.adPlayerState,
                    viewControllerModule.activityResultListener,
                    viewControllerModule.placementName,
                    viewControllerModule.viewState,
                    viewControllerModule.eventBus,
                    viewControllerModule.vastTag!!,
                    viewControllerModule.trampolineFlow,
                    viewControllerModule.adProgressTracker,
                    viewControllerModule.displayInfo,
                    viewControllerModule.powerSaveModeManager,
                    viewControllerModule.coroutineScope,
                    viewControllerModule.threadAssert,
                    viewControllerModule.resourceCache,
                    viewControllerModule.platformInfo,
                    OfferWebView(activity, ad = viewControllerModule.ad.webViewOptions),
                    viewControllerModule.adStateTracker,
                    viewControllerModule.adViewTracker,
                    jsEngineServices,
                    viewControllerModule.placementTag
                )
            }
            "web_traffic" -> {
                // A web_traffic ad must be a SeltaNexAd instance, or the cast below throws
                // ClassCastException.
                DraraTixSeltaNexViewController(
                    activity = activity,
                    savedInstanceState = savedInstanceState,
                    catalogFrameParams = viewControllerModule.catalogFrameParams,
                    creativeId = viewControllerModule.creativeId,
                    ad = viewControllerModule.ad as SeltaNexAd,
                    listener = listener,
                    mediationState = viewControllerModule.mediationState,
                    imageCacheManager = viewControllerModule.imageCacheManager,
                    draraTixWebView = OfferWebView(activity, ad = viewControllerModule.ad.webViewOptions),
                    adPlayerState = viewControllerModule.adPlayerState,
                    activityResultListener = viewControllerModule.activityResultListener,
                    placementName = viewControllerModule.placementName,
                    placementTag = viewControllerModule.placementTag,
                    eventBus = viewControllerModule.eventBus,
                    trampolineFlow = viewControllerModule.trampolineFlow,
                    metricsReporter = viewControllerModule.metricsReporter,
                    powerSaveModeManager = viewControllerModule.powerSaveModeManager,
                    adProgressTracker = viewControllerModule.adProgressTracker,
                    threadAssert = viewControllerModule.threadAssert,
                    scope = viewControllerModule.coroutineScope,
                    platformInfo = viewControllerModule.platformInfo,
                    resourceCache = viewControllerModule.resourceCache,
                    adStateTracker = viewControllerModule.adStateTracker,
                    adViewTracker = viewControllerModule.adViewTracker,
                    jsEngineServices = jsEngineServices
                )
            }
            else -> {
                // Reuse the preloaded web view only when its page has finished loading
                val wrapper = viewControllerModule.placementStateStore.preloadedWebViews[viewControllerModule.placementName]
                // The == true comparison makes both a missing wrapper (null) and a wrapper whose
                // pageReady is false count as not preloaded.
                val isPreloaded = wrapper?.pageReady == true
                val webView = if (isPreloaded) {
                    // The !! cannot throw on this path, because isPreloaded is true only for a
                    // non-null wrapper.
                    wrapper!!.draraTixWebView
                } else {
                    // A fresh web view is built on the module's context rather than on the
                    // activity.
                    OfferWebView(viewControllerModule.context, ad = viewControllerModule.ad.webViewOptions)
                }
                // Called on both paths. The second argument is true when the preloaded view was
                // not used: no wrapper or a still-loading wrapper gives true, and a ready wrapper
                // gives false.
                viewControllerModule.placementStateStore.onPlacementExpired(
                    viewControllerModule.placementName, 
                    !isPreloaded
                )
                
                // Unlike the VAST branch, this controller receives no mediation state, VAST tag,
                // view state, display info, trampoline flow or catalog frame parameters.
                DraraTixBaseFullScreenWebViewController(
                    activity, 
                    savedInstanceState, 
                    viewControllerModule.ad, 
                    listener, 
                    webView, 
                    viewControllerModule.adPlayerState, 
                    viewControllerModule.activityResultListener, 
                    viewControllerModule.placementName, 
                    viewControllerModule.placementTag, 
                    viewControllerModule.eventBus, 
                    viewControllerModule.powerSaveModeManager, 
                    viewControllerModule.adProgressTracker, 
                    viewControllerModule.threadAssert, 
                    viewControllerModule.coroutineScope, 
                    viewControllerModule.platformInfo, 
                    viewControllerModule.resourceCache, 
                    viewControllerModule.adStateTracker, 
                    viewControllerModule.adViewTracker, 
                    jsEngineServices
                )
            }
        }
    }

    /**
     * Passes the arguments to the module unchanged and returns the factory the module builds, not
     * this instance.
     */
    override fun createViewModule(
        applicationModule: ApplicationModule,
        ad: Ad,
        activityResultListener: ActivityResultListener,
        vastTag: String?,
        placementName: String,
        catalogFrameParams: String,
        trampolineFlow: ValueFlow<ViewState>,
        adProgressTracker: AdCompletionStateHolder,
        adStateTracker: AdStateTracker
    ): ViewControllerFactoryApi =
        viewControllerModule.createViewModule(
            applicationModule,
            ad,
            activityResultListener,
            vastTag,
            placementName,
            catalogFrameParams,
            trampolineFlow,
            adProgressTracker,
            adStateTracker
        )

    /**
     * Forwards only; the presenter factory comes entirely from the module.
     */
    override fun createPresenter(
        activityResultListener: ActivityResultListener,
        imageCacheManager: ImageCacheManager,
        platformData: PlatformData,
        preloadedVastData: PreloadedVastData,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ): PresenterFactory =
        viewControllerModule.createPresenter(
            activityResultListener,
            imageCacheManager,
            platformData,
            preloadedVastData,
            uiComponents,
            requiredInformation
        )

    /**
     * Forwards to the module, so the module alone decides which no-offers factory is returned.
     */
    override fun createNoOffersFactory(
        activityResultListener: ActivityResultListener,
        uiComponents: UiComponents
    ): NoOffersFactoryApi =
        viewControllerModule.createNoOffersFactory(
            activityResultListener,
            uiComponents
        )

    /**
     * Reads the module's value on every access instead of storing a copy, so it matches what
     * createViewController uses.
     */
    override val placementName: String
        get() = viewControllerModule.placementName
}
