// Stand-in for SafeDK's network bridge around WebView loads: it loads straight into the WebView.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

public final class HyprMXNetworkBridge {
    private HyprMXNetworkBridge() {
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void webviewLoadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType,
                                                  String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
