/*
 * Builds a WebView for a context, gives it a fixed resource id and turns on cookies; on API 21 and
 * above it also allows mixed content in compatibility mode and accepts third-party cookies for
 * this view.
 */
package com.draratix.android.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.draratix.android.R

/**
 * @hide
 */
internal object WebViewFactory {

    /**
     * Creates a [WebView] using the provided context.
     */
    @SuppressLint("SetJavaScriptEnabled")
    internal fun createWebView(context: Context): WebView {
        val newView = WebView(context)
        newView.id = R.id.W

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(newView, true)
        } else {
            // Below API 21 there is no per-view third-party setting, so only the global accept
            // flag is set.
            CookieManager.getInstance().setAcceptCookie(true)
        }

        return newView
    }

}
