/*
 * Fires a DOM CustomEvent in the wrapped web view, inserting the event name and detail text
 * directly into the script.
 */
package app.video

import app.webview.WebViewWrapper

internal class EventDispatcher(
    private val webView: WebViewWrapper,
    private val eventName: String,
    private val eventDetail: String
) {
    fun dispatch() {
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('$eventName', { detail: '$eventDetail" +
                "' }));")
    }
}
