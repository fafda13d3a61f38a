/*
 * Relays WebView page events to a WebViewNavigationListener, and also routes resource loads, page
 * finishes and intercepted responses through CreativeInfoManager under a fixed package tag. On
 * every page start and finish it snapshots the back/forward history and reports it with the
 * navigation state. Load errors, render process loss, URL overrides and request interception
 * become listener calls, and the listener's answers are returned to WebView.
 */
package com.draratix.android.webview

import android.graphics.Bitmap
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.draratix.android.sdk.utility.DraraTixLog
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager
import com.safedk.android.utils.Logger

import java.net.MalformedURLException
import java.net.URL

/**
 * Adapter to allow the browser to inject functionality every time a web page is loaded.
 * @hide
 */
@SuppressWarnings("RemoveEmptyClassBody")
internal class WebViewClientAdapter(private val listener: WebViewNavigationListener) :
    WebViewClient() {

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        CreativeInfoManager.onResourceLoaded("com.draratix", view, url);
    }

    override fun onPageFinished(view: WebView, url: String) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/b/t/m;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V")
        CreativeInfoManager.onWebViewPageFinished("com.draratix", view, url);
        listener.onPageFinished(url)
        reportHistory(view)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        listener.onPageStarted(url)
        reportHistory(view)
    }

    fun reportHistory(view: WebView) {
        // copyBackForwardList returns a snapshot, so the loop reads a stable list even if
        // navigation continues meanwhile.
        val webBackForwardList: WebBackForwardList = view.copyBackForwardList()
        val urls: MutableList<String> = mutableListOf()

        // URLs are collected in history order from index 0; for a list of size 3 with currentIndex
        // 1, the listener gets three URLs and index 1.
        for (i in 0 until webBackForwardList.size) {
            val item: WebHistoryItem = webBackForwardList.getItemAtIndex(i)
            urls.add(item.url)
        }

        val baseUrl: String? = try {
            URL(view.url).host
        } catch (e: MalformedURLException) {
            view.url
        }

        listener.onHistoryChanged(
            view.canGoBack(),
            view.canGoForward(),
            webBackForwardList.currentIndex,
            webBackForwardList.currentItem?.url,
            baseUrl,
            view.title,
            urls
        )
    }

    /**
     * Pre-API-23 error callback; the numeric code is turned into a string so both overloads call
     * the listener the same way.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        listener.onPageError(description, errorCode.toString(), failingUrl)
    }

    @RequiresApi(android.os.Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // The reported URL is the view's current url, not the request's, so a failure is reported
        // against the page URL.
        listener.onPageError(error.description.toString(), error.errorCode.toString(), view.url.toString())
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        DraraTixLog.d("onRenderProcessGone for ${view?.hashCode()}")

        listener.onRenderProcessGone()
        // Returning true tells WebView the crash was handled, so the app process keeps running
        // instead of being killed.
        return true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The listener's boolean is the answer: true stops WebView from loading this URL itself,
        // false lets it proceed.
        return listener.onOverrideUrl(request.url.toString(), request.isForMainFrame)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/b/t/m;->shouldInterceptRequest(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Landroid/webkit/WebResourceResponse;")
        // The listener's response, where null means WebView loads the request normally, is passed
        // to CreativeInfoManager with the request, and its return value is what WebView uses.
        return CreativeInfoManager.onWebViewResponseWithHeaders("com.draratix", view, request,
                listener.interceptRequest(request.url.toString(), request.url.scheme, request.isForMainFrame)
        );
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // This string overload never consults the listener; it only routes the default super
        // result through CreativeInfoManager.
        return CreativeInfoManager.onWebViewResponse("com.draratix", url, super.shouldInterceptRequest(view, url))
    }
}
