/*
 * Creates ad sessions, banner models and web views for placements. Each is wired to a script-side
 * view model, an event publisher and a flow over the placement's events. Ad sessions and web views
 * are cached by identifier until removeAd or removeView drops them. Web view models and banner
 * models are built anew on every call.
 */
package app.userinfo

import android.annotation.SuppressLint
import android.content.Context
import aa.AdModel
import aa.AdModelImpl
import aa.AdModelSource
import app.video.ViewModelEvents
import events.bus.PlacementCatalog
import events.bus.createFlow
import eb.OfferWebView
import eb.ViewTextBinder
import eb.WebViewModel
import eb.WebViewModelImpl
import script.JsEngine
import kotlinx.coroutines.CoroutineScope
import ra.EventPublisher
import ua.AdSession
import ua.AdSessionInfo
import ua.AdSessionSource

class ViewModelFactory(private val eventBus: PlacementCatalog, private val jsEngine: JsEngine, private val coroutineScope: CoroutineScope): NavigationHandler {
    /**
     * Cached web views keyed by view model identifier; filled by getOrCreateView and emptied by
     * removeView.
     */
    private val viewModels: MutableMap<String, OfferWebView> = mutableMapOf()
    /**
     * Cached ad sessions keyed by base ad id; filled by getOrCreateAd and emptied by removeAd.
     */
    private val baseAds = mutableMapOf<String, AdSessionInfo>()

    override fun getOrCreateAd(adSessionSource: AdSessionSource?, placementName: String, baseAdId: String): AdSessionInfo {
        val ad = baseAds[baseAdId]
        // A cached session is returned even if the source or placement given now differ.
        if (ad != null) {
            return ad
        }

        val eventFlow = eventBus.getAdFlow(placementName)
        val viewModel = createBrowserViewModel(jsEngine, baseAdId)
        return AdSession(adSessionSource, placementName, eventFlow, baseAdId, jsEngine, coroutineScope, viewModel,
            EventPublisher(viewModel, coroutineScope), createFlow(eventFlow, coroutineScope)).also {
                // The session is cached only after construction, so a later call with the same id
                // reuses this session and its browser view model.
                baseAds[baseAdId] = it
        }
    }

    @SuppressLint("NewApi")
    override fun createViewModel(view: ViewTextBinder, placementName: String, baseViewModelIdentifier: String): WebViewModel {
        val eventFlow = eventBus.getWebViewFlow(placementName)
        val viewModel = createWebViewModel(jsEngine, placementName, baseViewModelIdentifier)
        return WebViewModelImpl(view, placementName, baseViewModelIdentifier, eventFlow, jsEngine, coroutineScope, viewModel,
            ViewModelEvents(viewModel, coroutineScope), EventPublisher(viewModel, coroutineScope), createFlow(eventFlow, coroutineScope))
    }

    override fun createModel(adModelSource: AdModelSource?, placementName: String): AdModel {
        val eventFlow = eventBus.getBannerFlow(placementName)
        val viewModel = createBannerViewModel(jsEngine, placementName)
        return AdModelImpl(adModelSource, placementName, eventFlow, jsEngine, coroutineScope, viewModel,
            EventPublisher(viewModel, coroutineScope), createFlow(eventFlow, coroutineScope))
    }

    override fun getOrCreateView(context: Context, placementName: String, viewModelIdentifier: String): OfferWebView {
        // The view is created and bound only on the first request for an identifier; later calls
        // ignore the context and placement.
        return viewModels.getOrPut(viewModelIdentifier) {
            val webView = OfferWebView(context)
            webView.bind(placementName, viewModelIdentifier)
            webView
        }
    }

    override fun removeAd(viewModelIdentifier: String) {
        baseAds.remove(viewModelIdentifier)
    }

    override fun removeView(viewModelIdentifier: String, fireUnload: Boolean) {
        // Unload fires only for a cached view; the entry is removed either way, and an unknown id
        // does nothing.
        if (fireUnload) {
            viewModels[viewModelIdentifier]?.unload()
        }
        viewModels.remove(viewModelIdentifier)
    }
}
