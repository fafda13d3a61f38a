/*
 * Hosts a JavaScript-enabled WebView. start loads the base URL and injects each named script,
 * handleRequest republishes a request's resources as JSON parameters, and finish detaches the view
 * and destroys it after a delay.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebView;

import script.ScriptRequest;
import script.ScriptResource;
import script.ScriptResponse;

import bridge.AppHolder;
import bridge.JsBridge;

import util.Clock;
import util.JsonUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JsWebView extends WebUnit {
    private final Map<String, ScriptResource> resources;
    private final String baseUrl;
    private WebView webView;
    /**
     * Clock time in nanoseconds at the end of loadPage; it stays null until the first load, and
     * finish then uses the default delay.
     */
    private Long lastLoadTime = null;

    public JsWebView(Map<String, ScriptResource> resources, String baseUrl) {
        this.resources = resources;
        this.baseUrl = baseUrl;
    }

    @Override
    public void start() {
        super.start();
        loadPage();
    }

    @Override
    public void handleRequest(ScriptResponse response, ScriptRequest request) {
        // Copies every entry of the request's resource map into a JSON object under the same key;
        // an empty map still publishes an empty object.
        JSONObject params = new JSONObject();
        Map<String, ScriptResource> paramMap = request.getResources();
        for (String key : paramMap.keySet()) {
            JsonUtils.put(params, key, paramMap.get(key));
        }
        publish(response, request, params);
    }

    @Override
    public void finish() {
        super.finish();
        // Destroy the WebView no sooner than 4 s after it was loaded and no sooner than 2 s from now.
        final int defaultDelay = 4000;
        final int minimalDelay = 2000;
        // Worked cases: if the view was never loaded, delay is 4000, then max(0, 2000) gives 2000
        // ms; if it was loaded 1500 ms ago, max(2500, 2000) gives 2500 ms.
        long delay = lastLoadTime == null ? defaultDelay : TimeUnit.MILLISECONDS.convert(Clock.nanoTime() - lastLoadTime, TimeUnit.NANOSECONDS);
        delay = Math.max(defaultDelay - delay, minimalDelay);
        // new Handler() binds to the calling thread's Looper, so finish must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.destroy();
                }

                // Captures the current view when the Runnable is created, before the field is
                // cleared below, so the delayed destroy still has it.
                private final WebView view = webView;
            },
                delay);
        webView = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    void loadPage() {
        webView = new WebView(AppHolder.getInstance().getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        setWebView(webView);

        JsBridge.getInstance().load(webView, baseUrl);
        // Scripts are injected in the map's iteration order, each registered under its map key.
        for (String key : resources.keySet()) {
            String url = resources.get(key).getUrl().toExternalForm();
            JsBridge.getInstance().injectScript(webView, url, key);
        }
        lastLoadTime = Clock.nanoTime();
    }
}
