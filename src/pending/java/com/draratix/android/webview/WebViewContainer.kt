/*
 * A FrameLayout that hosts one WebView and acts as the view for a presenter built by the SDK's
 * presentation factory. bindPresenter creates that presenter, installs it as the WebView's client,
 * chrome client and download listener, and exposes it to page scripts through two JavaScript
 * interfaces. The presenter then drives the view through the WebViewUiListener overrides: loading,
 * settings, dialogs, navigation and script evaluation. Attach, detach and size changes flow back
 * to the presenter, and destroy() removes this wiring before destroying the WebView.
 * presenterFactory and scope are read from the SDK singleton on each access, so both are null
 * while no controller is present.
 */
package com.draratix.android.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.annotation.RequiresApi

import com.draratix.android.R
import com.draratix.android.common.javascript.MraidJavascriptInterface
import com.draratix.android.common.javascript.OfferViewerJavascriptInterface
import com.draratix.android.presentation.PresentationFactory
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.pxToDp
import com.safedk.android.internal.partials.HyprMXNetworkBridge

import kotlinx.coroutines.CoroutineScope

@Suppress("EmptyMethod", "detekt:TooManyFunctions")
@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility") // we add an onTouchListener to prevent scrolling
internal class WebViewContainer
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    baseAdIdentifier: String? = null,
    val webView: WebView = WebViewFactory.createWebView(context)
) : FrameLayout(context, attrs, defStyleAttr), WebViewUiListener {

    /**
     * The url of the web view when this container was created.
     */
    val currentUrl: String? = webView.url

    /**
     * The progress of the web view when this container was created.
     */
    val progress: Int = webView.progress

    // Looked up anew on each access; when it is null, bindPresenter leaves presenter null.
    private val presenterFactory: PresentationFactory?
        get() = com.draratix.android.sdk.core.SdkInstance.controller?.dependencies?.presenterFactory

    private val scope: CoroutineScope?
    get() = com.draratix.android.sdk.core.SdkInstance.controller?.dependencies?.scope


    // Null until bindPresenter finds a factory and again after destroy(); every use of it in this
    // class is null-safe, so those calls do nothing while it is null.
    @Suppress("MemberVisibilityCanBePrivate")
    internal var presenter: WebViewCallbacks? = null
        private set

    // Set by postUrl and run once by onPageReady; a second postUrl before the page is ready
    // replaces the earlier callback.
    private var pendingLoadCallback: (()-> Unit)? = null
    // Becomes true on the first onPageReady and is never reset in this class.
    var pageReady = false
        private set
    // Used only as the host for showJavascriptDialog, and cleared by destroy().
    var containingActivity: Activity? = null

    init {
        // The WebView becomes a child during construction, before any presenter is bound.
        addWebView(webView)
    }

    fun addWebView(view: WebView) {
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
    }

    fun bindPresenter(placementName: String, parentViewModelIdentifier: String, userAgent: String?) {
        // A null or blank user agent keeps the WebView's current one.
        if (!userAgent.isNullOrBlank()) {
            webView.settings.userAgentString = userAgent
        }
        presenterFactory?.let { factory ->
            presenter = factory.createBrowser( this, placementName, parentViewModelIdentifier).also {
                DraraTixLog.d("Updating webview with chrome, client, download, js listeners")
                // The same presenter object serves as navigation listener, chrome listener and
                // download listener.
                webView.webViewClient = WebViewClientAdapter(it)
                webView.webChromeClient = WebViewChromeClient(it)
                webView.setDownloadListener(it)
            }

        }
        // Runs even without a factory; attachJavascriptInterfaces does nothing while presenter is
        // null.
        attachJavascriptInterfaces()
    }

    fun setBaseAdIdentifier(baseAdIdentifier: String) {
        presenter?.updateBaseAdIdentifier(baseAdIdentifier)
    }

    override fun loadUrl(url: String, userAgent: String?) {
        // Interfaces are re-attached before every load, so a page loaded after
        // removeJavascriptInterfaces can reach them again.
        attachJavascriptInterfaces()
        DraraTixLog.d("loadUrl($url) with userAgent = $userAgent")
        if (!userAgent.isNullOrBlank()) {
            webView.settings.userAgentString = userAgent
        }
        HyprMXNetworkBridge.webviewLoadUrl(webView, url)
    }

    fun postUrl(url: String, postData: ByteArray, onPageReady: (() -> Unit)?) {
        webView.postUrl(url, postData)
        // The callback fires from onPageReady, not when the POST completes.
        pendingLoadCallback = onPageReady
    }

    override fun loadData(url: String, data: String, mimeType: String, encoding: String) {
        DraraTixLog.d("loadData $data")
        // url serves as the base URL against which relative links in data resolve.
        HyprMXNetworkBridge.webviewLoadDataWithBaseURL(webView, url, data, mimeType, encoding, null)
    }

    /**
     * Shows a javascript dialog in the containing activity, if there is one.
     *
     * @param showCancelButton true to add a cancel button and allow cancelling the dialog.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun showJavascriptDialog(showCancelButton: Boolean, message: String, jsResult: JsResult) {
        // Without a containing activity no dialog is shown, and jsResult gets neither confirm nor
        // cancel.
        containingActivity?.let { activity ->
            val builder = AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.i) { dialog, _ ->
                    dialog.dismiss()
                    jsResult.confirm()
                }
            if (showCancelButton) {
                builder.setNegativeButton(R.string.d) { dialog, _ ->
                    dialog.dismiss()
                    jsResult.cancel()
                }
                    .setCancelable(true)
            }
            // Back press, or a touch outside (enabled below), cancels the JsResult; dismiss() in
            // the button handlers does not fire this listener, so each button reports exactly
            // once.
            builder.setOnCancelListener { jsResult.cancel() }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun evaluateJavascript(script: String) {
        // Passing null as the callback discards the script's result.
        webView.evaluateJavascript(script, null)
    }

    override fun removeJavascriptInterfaces() {
        DraraTixLog.d("Removing JS Interfaces")
        // Removal is gated on a presenter, as attachJavascriptInterfaces only adds the interfaces
        // when one exists.
        presenter?.let {
            webView.removeJavascriptInterface("AndroidOfferViewerJavascriptInterface")
            webView.removeJavascriptInterface("mraidJSInterface")
        }
    }

    override fun onPageReady() {
        // The flag is set before the callback runs, so the callback already sees it true; clearing
        // afterwards makes it run at most once per postUrl.
        pageReady = true
        pendingLoadCallback?.invoke()
        pendingLoadCallback = null
    }

    @SuppressLint("AddJavascriptInterface")
    override fun attachJavascriptInterfaces() {
        DraraTixLog.d("Attaching JS Interfaces")
        presenter?.let {
            // These two names must match the ones removed in removeJavascriptInterfaces.
            webView.addJavascriptInterface(OfferViewerJavascriptInterface(it), "AndroidOfferViewerJavascriptInterface")
            webView.addJavascriptInterface(MraidJavascriptInterface(it), "mraidJSInterface")
        }
    }

    /**
     * Handle the onResume event from an Activity.
     */
    override fun onResume() {
        webView.onResume()
    }

    /**
     * Handle the onPause event from an Activity.
     */
    override fun onPause() {
        webView.onPause()
    }

    /**
     * Cleans up resources to prevent leaking activities etc.
     */
    fun destroy() {
        // Cleanup and interface removal rely on presenter, so they run before it is nulled; the
        // clients are replaced before the final about:blank load, so that load reaches no
        // presenter callbacks.
        presenter?.cleanup()
        removeJavascriptInterfaces()
        presenter = null
        containingActivity = null
        webView.webChromeClient = null
        webView.webViewClient = WebViewClient()
        HyprMXNetworkBridge.webviewLoadUrl(webView, "about:blank")
        webView.destroy()
    }

    override fun applyWebViewSettings(
        scrollingEnabled: Boolean,
        verticalScrollbarAlwaysVisible: Boolean,
        zoomEnabled: Boolean,
        minimumLogicalFontSize: Boolean,
        scriptEnabled: Boolean,
        domStorageEnabled: Boolean,
        loadWithOverviewMode: Boolean,
        useWideViewPort: Boolean,
        displayZoomControls: Boolean,
        builtInZoomControls: Boolean,
        setSupportMultipleWindows: Boolean,
        backgroundColor: String,
        userAgent: String?,
        mediaPlaybackRequiresUserGesture: Boolean
    ) {
        setTouchBlocking(scrollingEnabled)
        // backgroundColor is hex without '#', such as "FF0000" or "80FF0000"; Color.parseColor
        // throws IllegalArgumentException for anything it cannot parse.
        webView.setBackgroundColor(Color.parseColor("#$backgroundColor"))
        // verticalScrollbarAlwaysVisible only picks always or never over-scroll; it does not
        // change scroll bar visibility.
        webView.overScrollMode = if (verticalScrollbarAlwaysVisible) WebView.OVER_SCROLL_ALWAYS else WebView.OVER_SCROLL_NEVER
        // Unlike bindPresenter and loadUrl, a whitespace-only agent is applied here; only null or
        // empty is skipped.
        if (userAgent != null && userAgent.isNotEmpty()) {
            webView.settings.userAgentString = userAgent
        }
        webView.settings.javaScriptEnabled = scriptEnabled
        webView.settings.domStorageEnabled = domStorageEnabled
        webView.settings.loadWithOverviewMode = loadWithOverviewMode
        webView.settings.useWideViewPort = useWideViewPort
        webView.settings.setSupportZoom(zoomEnabled)
        webView.settings.displayZoomControls = displayZoomControls
        webView.settings.builtInZoomControls = builtInZoomControls
        webView.settings.setSupportMultipleWindows(setSupportMultipleWindows)
        webView.settings.mediaPlaybackRequiresUserGesture = mediaPlaybackRequiresUserGesture
    }

    /**
     * Set if the web view can be scrolled by touch.
     *
     * @param scrollingEnabled true to leave touch handling to the web view, false to swallow
     * move events and hide the scroll bars.
     */
    fun setTouchBlocking(scrollingEnabled: Boolean) {
        if (scrollingEnabled) {
            // Removing the listener gives all touches back to the web view; scroll bars hidden by
            // an earlier false call stay hidden.
            webView.setOnTouchListener(null)
        } else {
            // Only ACTION_MOVE is consumed, so drag scrolling is blocked while taps (DOWN and UP)
            // still reach the page.
            webView.setOnTouchListener { _, event ->
                return@setOnTouchListener event.action == MotionEvent.ACTION_MOVE
            }

            // These flags belong to the container itself, not to the web view.
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }

    }

    override fun goBack() {
        webView.goBack()
    }

    override fun goForward() {
        webView.goForward()
    }

    /**
     * Notify the presenter that the view is now attached in the window.
     */
    override fun onAttachedToWindow() {
        DraraTixLog.d("onAttachedToWindow ${presenter?.identifier()}")
        // The presenter is notified before super on attach, but after super on detach.
        presenter?.onMessage("onAttachedToWindow")
        super.onAttachedToWindow()
    }

    /**
     * Notify the presenter that the view is no longer attached in the window.
     */
    override fun onDetachedFromWindow() {
        DraraTixLog.d("onDetachedFromWindow ${presenter?.identifier()}")
        super.onDetachedFromWindow()
        presenter?.onMessage("onDetachedFromWindow")
    }

    /**
     * The zero-size branch is never taken; measuring is always left to [FrameLayout].
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (View.GONE == VISIBLE) {
            setMeasuredDimension(0, 0)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The pixel sizes pass through pxToDp before they reach the presenter.
        presenter?.onSizeChanged(w.pxToDp(context), h.pxToDp(this.context))
    }

    override fun clearViews() {
        DraraTixLog.d("Removing webview {${webView.hashCode()}")
        // Detaches the web view from this layout without destroying it; destroy() handles that
        // separately.
        removeAllViews()
    }

}
