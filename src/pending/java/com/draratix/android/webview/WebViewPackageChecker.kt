package com.draratix.android.webview

import android.content.Context

import androidx.webkit.WebViewCompat

/**
 * Provides a way to check for webview availability on the current device.
 * @hide
 */
internal class WebViewPackageChecker : WebViewAvailability {

    /**
     * Checks if a default web view package is present on the current device
     */
    override fun isWebViewAvailable(context: Context): Boolean {
        // A null package means no WebView provider is installed or enabled on the device.
        return WebViewCompat.getCurrentWebViewPackage(context) != null
    }

}
