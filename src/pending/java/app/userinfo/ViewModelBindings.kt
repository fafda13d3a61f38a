/*
 * Builds the bind and destroy script calls for each kind of view model and wraps them in a
 * JsViewModel. Web views bind with placement, base ad id and optional metadata. Browser views bind
 * by base ad id, and banner and fullscreen views bind by placement name. Browser, banner and
 * fullscreen models share one destroy function.
 */
package app.userinfo

import script.JsEngine

/**
 * Creates the event bridge for a web view model.
 * @param jsEngine for publishing events and receiving results
 * @param baseAdIdentifier the identifier for the base ad view model
 */
fun createWebViewModel(jsEngine: JsEngine, placementName: String, baseAdIdentifier: String = "", metadata: String? = null): EventBridge {
    return JsViewModel(jsEngine, ModelType.WEBVIEW_MODEL, buildBindWebViewScript(placementName, baseAdIdentifier, metadata), "HYPRPresentationController.destroyWebView")
}

fun createBrowserViewModel(jsEngine: JsEngine, baseAdId: String): EventBridge {
    return JsViewModel(jsEngine, ModelType.BROWSER_VIEW_MODEL, "HYPRPresentationController.bindBrowserViewModel('$baseAdId');", "HYPRPresentationController.destroyBaseViewModel")
}

fun buildViewModelCall(viewModel: String, placementName: String): String {
    // For example, viewModel "f" and placement "p" give f('p');
    return "$viewModel('$placementName');"
}

fun buildBindWebViewScript(placementName: String, baseAdIdentifier: String, metadata: String?): String {
    // Null or blank metadata becomes the literal undefined; otherwise it is quoted, so m gives
    // 'm'.
    val metaSegment = if (metadata.isNullOrBlank()) "undefined" else "'$metadata'"
    return "HYPRPresentationController.bindWebView('$placementName', '$baseAdIdentifier', $metaSegment);"
}

fun createBannerViewModel(jsEngine: JsEngine, placementName: String): EventBridge {
    return JsViewModel(jsEngine, ModelType.BASE_AD_MODEL, buildViewModelCall("HYPRPresentationController.bindBannerViewModel", placementName), "HYPRPresentationController.destroyBaseViewModel")
}

fun createFullscreenViewModel(jsEngine: JsEngine, placementName: String): EventBridge {
    return JsViewModel(jsEngine, ModelType.BASE_AD_MODEL, buildViewModelCall("HYPRPresentationController.bindFullscreenViewModel", placementName), "HYPRPresentationController.destroyBaseViewModel")
}
