/*
 * Connects a web view's callbacks to a view-model layer in both directions. Web view callbacks
 * such as page starts, errors, history changes and permission requests become named calls with
 * argument maps, and most of these calls are launched as coroutines on the supplied scope.
 * WebViewEvents delivered to onResult become calls on the UI listener. At construction the
 * controller passes itself to load, then requests a configuration string, parses it and applies
 * the result on the main dispatcher. Two pieces of state join the directions: a counter-keyed map
 * of pending permission requests, settled by PermissionResponse events, and one pending file
 * chooser callback, settled by FileChooserResult events.
 */
package com.draratix.android.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.annotation.RequiresApi

import com.draratix.android.core.events.EventCollector
import com.draratix.android.core.events.EventListener
import com.draratix.android.internal.messaging.MessageListener
import com.draratix.android.core.presentation.EventPublisher
import com.draratix.android.core.presentation.ViewModelScripts
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.UrlFilter
import com.draratix.android.sdk.utility.UrlResolution

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import kotlin.coroutines.CoroutineContext

/**
 * An implementation of [WebViewCallbacks] that publishes the callbacks of a DraraTix web view as events
 * and applies the [WebViewEvent]s it receives to the [WebViewUiListener].
 * @param listener the [WebViewUiListener] to notify about state changes
 * @param placementName The created web view's placement name
 * @param baseViewModelIdentifier The created web view's unique id
 * @param webviewFlow the [Flow] of [WebViewEvent]s for this web view
 * @param jsEngine the [JsEngine] used when the web view is rebound
 * @param scope the [CoroutineScope] to launch on
 * @param eventPublisher the [EventPublisher] to publish events to
 * @param urlFilter the [UrlFilter] to route url events to
 * @param lifecycleHandler the [MessageListener] used to respond to lifecycle messages
 * @param filteredCollector used to collect view model events
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class WebViewController(
    private var listener: WebViewUiListener?,
    private val placementName: String,
    private var baseViewModelIdentifier: String,
    webviewFlow: Flow<WebViewEvent>,
    private val jsEngine: JsEngine,
    private val scope: CoroutineScope,
    private val eventPublisher: EventPublisher,
    private val urlFilter: UrlFilter,
    private val lifecycleHandler: MessageListener,
    private val filteredCollector: EventCollector<WebViewEvent>
) : WebViewCallbacks,
    EventPublisher by eventPublisher,
    UrlFilter by urlFilter,
    MessageListener by lifecycleHandler,
    EventCollector<WebViewEvent> by filteredCollector,
    EventListener<WebViewEvent>,
    CoroutineScope {

    /**
     * Reusing the supplied scope's context means every launch in this class runs on that scope's
     * dispatcher and is cancelled along with its job.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Each permission request takes the current value and then increments it, so the first request
     * gets id 0 and the next gets id 1. Ids are not reused within one controller.
     */
    private var permissionRequestCounter = 0
    /**
     * Requests stay in this map until a PermissionResponse with a matching id removes them. A
     * response for an id that is not in the map finds null and changes nothing.
     */
    private var pendingPermissionRequests: MutableMap<Int, PermissionRequest> = mutableMapOf()
    /**
     * Holds at most one outstanding chooser callback. onShowFileChooser replaces it, and onResult
     * clears it after a FileChooserResult.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    init {
        // Runs synchronously, before the configuration coroutine below is started.
        load(this, getViewModelIdentifier())
        launch {
            val viewModel =
                loadViewModel("getWebViewConfigurationString", null)
            // The coroutine reads baseViewModelIdentifier when it runs, not when it was launched,
            // so a rebind that happens first changes the id used here. A result that is not a
            // String makes the cast throw inside the coroutine.
            val parsedConfig = WebViewConfigParser.parse(baseViewModelIdentifier, viewModel as String)
            // onResult drives listener methods, so the parsed configuration is applied on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                onResult(parsedConfig)
            }
        }
    }

    override fun handleJsMessage(methodName: String, body: String?) {
        DraraTixLog.d("onJSMessage($methodName, $body")
        // Every message is forwarded, including pageReady. The forward is launched, but the
        // listener is notified synchronously, so the listener may hear about pageReady before the
        // view model does.
        launch { loadViewModel("onJSMessage", mapOf("name" to methodName, "body" to body)) }
        if (methodName == "pageReady") {
            listener?.onPageReady()
        }
    }

    override fun rebind(baseAdIdentifier: String) {
        DraraTixLog.d("DraraTixWebVIew rebound from $baseViewModelIdentifier to $baseAdIdentifier")
        // The new id is stored before the rebind script is built. The script combines the
        // placement name, the new id and the publisher's own view model identifier.
        baseViewModelIdentifier = baseAdIdentifier
        jsEngine.evaluate(
            ViewModelScripts.rebindViewModel(placementName, baseViewModelIdentifier, eventPublisher.getViewModelIdentifier())
        )
    }

    override fun openNewWindow(url: String) {
        DraraTixLog.d("onCreateWindow $url")
        // A new-window request never creates a window here; its url is handed to urlFilter.openUrl
        // instead.
        urlFilter.openUrl(url)
    }

    override fun onJavaScriptAlert(
        showCancel: Boolean,
        url: String,
        message: String,
        jsResult: JsResult
    ): Boolean {
        // This call is made synchronously because the decision is needed before this method
        // returns, and its result is cast to Boolean. When the result is true, the listener
        // receives jsResult and is responsible for confirming or cancelling it.
        val eventShouldSlide =
            createViewModel("javaScriptAlertAttempt", mapOf("url" to url, "message" to message, "showCancel" to showCancel)) as Boolean
        if (eventShouldSlide) {
            listener?.showJavaScriptAlert(showCancel, message, jsResult)
        } else {
            // cancel if the default operation is cancel otherwise confirm as per
            // webview defaults
            if (showCancel) { jsResult.cancel() } else { jsResult.confirm() }
        }
        // Both branches report the alert as handled.
        return true
    }

    override fun destroy() {
        // The collector is released synchronously. initialize then runs later in a coroutine, and
        // the listener is cleared at once, so events handled after this point reach no UI.
        filteredCollector.release()
        launch {
            initialize()
        }
        listener = null
    }

    override fun onResult(event: WebViewEvent) {
        when(event) {
            is WebViewEvent.ResourcesLoaded -> {
                // mapNotNull is used only to call the listener once per resource, and its result
                // is discarded. With a null listener, no calls are made.
                event.resources.mapNotNull { resource -> listener?.onResourceLoaded(resource) }
            }
            is WebViewEvent.LoadData -> {
                listener?.loadData(
                    event.baseUrl,
                    event.data,
                    event.mimeType,
                    event.encoding
                )
                // The listener loads the data first, and only then is the view model notified,
                // from a coroutine.
                launch {
                    loadViewModel("onLoadData")
                }
            }
            is WebViewEvent.ScriptMessage -> {
                listener?.navigate(
                    event.url,
                    event.data
                )
            }
            is WebViewEvent.ViewShown -> listener?.showView()
            is WebViewEvent.ViewHidden -> listener?.hideView()
            is WebViewEvent.PermissionResponse -> {
                try {
                    // Removing the entry means each id is settled once. A duplicate response finds
                    // null, and the safe calls then skip both grant and deny. A grant covers
                    // exactly the resources the page asked for.
                    val pendingRequest = pendingPermissionRequests.remove(event.permissionId)
                    if (event.granted) {
                        pendingRequest?.grant(pendingRequest.resources)
                    } else {
                        pendingRequest?.deny()
                    }
                } catch (exception: Exception) {
                    // Both Exception and Error are caught and only logged, so a failing grant or
                    // deny does not escape onResult.
                    DraraTixLog.e("Exception while adjusting permissions: ${exception.localizedMessage}")
                } catch (error: Error) {
                    DraraTixLog.e("Error while adjusting permissions: ${error.localizedMessage}")
                }
            }
            is WebViewEvent.Back -> listener?.goBack()
            is WebViewEvent.Refresh -> listener?.refresh()
            is WebViewEvent.Reload -> listener?.reload()
            is WebViewEvent.Destroy -> listener?.destroy()
            is WebViewEvent.FileChooserResult -> {
                // An empty or whitespace-only path delivers null. Any other path is delivered as
                // an array holding one Uri parsed from it.
                if(event.path.isBlank()) {
                    DraraTixLog.d("Image capture returned with empty path.")
                    fileChooserCallback?.onReceiveValue(null)
                } else {
                    fileChooserCallback?.onReceiveValue(arrayOf(Uri.parse(event.path)))
                }

                // Clearing the callback means it is invoked at most once. A later
                // FileChooserResult with no chooser open does nothing.
                fileChooserCallback = null
            }
            is WebViewEvent.ViewConfigChanged -> {
                // Every web view setting carried by the event is passed to the listener in a
                // single call.
                listener?.updateWebViewSettings(
                    event.allowFileAccess,
                    event.allowContentAccess,
                    event.allowFileAccessFromFileURLs,
                    event.allowUniversalAccessFromFileURLs,
                    event.blockNetworkImage,
                    event.blockNetworkLoads,
                    event.builtInZoomControls,
                    event.cacheMode,
                    event.displayZoomControls,
                    event.domStorageEnabled,
                    event.javaScriptEnabled,
                    event.mixedContentMode,
                    event.textZoom,
                    event.userAgent
                )
            }
        }
    }

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        DraraTixLog.d("onDownloadStart $url with type $mimetype")
        // Only a DownloadResolution leads to navigation, to the url the resolution carries. Any
        // other resolution ends the download request here with no further action.
        val resolution = resolveDownload(url, mimetype)
        if (resolution is UrlResolution.DownloadResolution) {
            listener?.navigate(resolution.url, null)
        }
    }

    override fun onRenderProcessGone() {
        DraraTixLog.e("onRenderProcessGone - The webview has reported a crash")
        // The crash is reported to the view model asynchronously and to the listener immediately,
        // so the listener normally reacts first.
        launch {
            loadViewModel("onWebViewCrash")
        }
        listener?.onWebViewCrash()
    }

    override fun shouldOverrideUrl(url: String, isUserGesture: Boolean): Boolean {
        // Returning true stops the WebView from loading the url itself. Only AllowedResolution
        // returns false, letting the WebView load it.
        return when (val resolvedUrl = resolveUrl(url, isUserGesture)) {
            UrlResolution.ExternalResolution -> true
            UrlResolution.AllowedResolution -> false
            is UrlResolution.DownloadResolution -> {
                // Navigation uses the resolved url, which can differ from the url that was
                // requested.
                listener?.navigate(resolvedUrl.url, null)
                true
            }
            UrlResolution.BlockedResolution -> true
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest) {
        // The same counter value keys the pending map and is sent as permissionId, which
        // PermissionResponse later uses to find the request. The counter advances before the
        // view-model call is launched.
        val permissionId = permissionRequestCounter++
        pendingPermissionRequests[permissionId] = request
        // Nothing here times out a pending request; it waits until a matching PermissionResponse
        // arrives.
        launch {
            loadViewModel(
                "permissionRequest",
                mapOf("permissions" to request.resources, "permissionId" to permissionId)
            )
        }
    }

    override fun onReceivedError(description: String, errorCode: String, url: String) {
        // Fire and forget: the callback returns before the view model receives the error, which is
        // passed as three strings.
        launch {
            loadViewModel(
                "onReceivedError", mapOf(
                    "errorMessage" to description,
                    "errorCode" to errorCode,
                    "url" to url
                )
            )
        }
    }

    override fun onHistoryChanged(
        canNavigateBack: Boolean,
        canNavigateForward: Boolean,
        currentIndex: Int,
        currentUrl: String?,
        currentHost: String?,
        currentTitle: String?,
        history: List<String>
    ) {
        // The history list is converted to an array before it is placed in the argument map. The
        // nullable url, host and title are passed through as null when absent.
        launch {
            loadViewModel(
                "onHistoryChanged", mapOf(
                    "canNavigateBack" to canNavigateBack,
                    "canNavigateForward" to canNavigateForward,
                    "currentIndex" to currentIndex,
                    "currentUrl" to currentUrl,
                    "currentHost" to currentHost,
                    "currentTitle" to currentTitle,
                    "history" to history.toTypedArray()
                )
            )
        }
    }

    override fun onPageFinished(url: String) {
        launch {
            // Page start and page finish events are forwarded the same way, each carrying only its
            // url.
            loadViewModel(
                "onPageFinished", mapOf(
                    "url" to url
                )
            )
        }
    }

    @SuppressLint("NewApi")
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        DraraTixLog.d("onShowFileChooser")

        // if the callback isn't null, we must cancel it before setting it to a new value.  see doc for ValueCallback.
        fileChooserCallback?.onReceiveValue(null)

        fileChooserCallback = filePathCallback

        // The decision is made synchronously and cast to Boolean. The stored callback then waits
        // for a FileChooserResult event.
        return createViewModel(
            "openFileChooser",
            mapOf("acceptTypes" to fileChooserParams.acceptTypes)
        ) as Boolean
    }

    override fun onPageStarted(url: String) {
        launch {
            loadViewModel(
                "onPageStarted", mapOf(
                    "url" to url
                )
            )
        }
    }

    override fun onWebViewSizeChanged(width: Float, height: Float) {
        launch {
            // Height is placed in the map before width, but the two are looked up by key, so their
            // order does not matter.
            loadViewModel(
                "webViewSizeChange", mapOf(
                    "height" to height,
                    "width" to width
                )
            )
        }
    }

    override fun shouldInterceptRequest(
        url: String,
        scheme: String?,
        isMainFrame: Boolean
    ): WebResourceResponse? {
        // The view model is informed in the background and the result of createViewModel is
        // discarded. The method returns null for every request, so no response is ever substituted
        // here.
        launch {
            createViewModel(
                "shouldInterceptRequest", mapOf(
                    "url" to url,
                    "isMainFrame" to isMainFrame,
                    "scheme" to scheme
                )
            )
        }
        return null
    }
}
