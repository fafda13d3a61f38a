package com.draratix.android.presentation;

import android.content.Context;

import com.draratix.android.webview.WebViewCallbacks;
import com.draratix.android.webview.WebViewContainer;
import com.draratix.android.webview.WebViewUiListener;
import com.draratix.android.sdk.banner.BannerConfiguration;
import com.draratix.android.sdk.banner.BannerController;
import com.draratix.android.sdk.overlay.OverlayConfiguration;
import com.draratix.android.sdk.overlay.OverlayController;

/**
 * This presentation factory is responsible for creating presentations.
 */
public interface PresentationFactory {

    /**
     * Creates a plain [WebViewContainer] for the given [context], [baseUrl] and [data].
     *
     * @param context Context for the to be created WebView.
     * @param baseUrl Base URL of the WebView.
     * @param data HTML/JS data to be loaded.
     *
     * @return The newly created [WebViewContainer].
     */
    WebViewContainer createWebView(Context context, String baseUrl, String data);

    /**
     * Creates a plain [BannerController] with the given [bannerConfiguration] and [baseUrl].
     *
     * @param bannerConfiguration Configuration for the to be created [BannerController].
     * @param baseUrl Base URL of the WebView.
     */
    BannerController createBanner(BannerConfiguration bannerConfiguration, String baseUrl);

    /**
     * Set the base url.
     *
     * @param baseUrl Base url to initialize with
     */
    void setBaseUrl(String baseUrl);

    /**
     * Sets the boolean value for the flag named by flag. This interface fixes no set of names, so
     * the names callers pass must match the ones the implementation reads, and nothing here checks
     * them. Whether a change reaches presentations created earlier is not fixed by this contract.
     * It works independently of setBaseUrl.
     */
    void setFlag(String flag, boolean value);

    /**
     * Creates a plain [WebViewCallbacks] for the given [webViewUiListener], [baseUrl] and [data].
     *
     * @param webViewUiListener The [WebViewUiListener] for the browser.
     * @param baseUrl Base URL of the WebView.
     * @param data HTML/JS data to be loaded.
     *
     * @return The newly created [WebViewCallbacks].
     */
    WebViewCallbacks createBrowser(WebViewUiListener webViewUiListener, String baseUrl, String data);

    /**
     * Creates a plain [OverlayController] with the given [config], [baseUrl] and [data].
     *
     * @param config Configuration for the to be created [OverlayController].
     * @param baseUrl Base URL of the WebView.
     * @param data HTML/JS data to be loaded.
     *
     * @return The newly created [OverlayController].
     */
    OverlayController createOverlay(OverlayConfiguration config, String baseUrl, String data);
}
