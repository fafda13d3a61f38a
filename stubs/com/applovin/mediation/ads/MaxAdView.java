// Stand-in for AppLovin MAX's MaxAdView: a plain empty banner view whose loads succeed at once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends View {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private String customData;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void loadAd() {
        Log.i(FullscreenStandIn.TAG, "loadAd BANNER " + adUnitId + " customData=" + customData + " " + extraParameters);
        // Every load succeeds on a later turn of the main looper, with no request made and
        // onAdLoadFailed never called, unlike MAX, where a load can fail for lack of fill.
        mainHandler.post(() -> {
            if (listener != null) listener.onAdLoaded(new StandInAd(adUnitId, MaxAdFormat.BANNER));
        });
    }

    /** No refresh runs here: a banner stays until the next loadAd. */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
