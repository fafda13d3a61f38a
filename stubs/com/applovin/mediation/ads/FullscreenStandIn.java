// Stand-in for what AppLovin MAX's interstitial and rewarded ads share: an ad fills at once and is used up by one show.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenStandIn {
    static final String TAG = "AppLovinSdk";
    /** The code MAX gives when an ad is shown before it has loaded. */
    private static final int NOT_READY = -24;

    final String adUnitId;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private StandInAd loaded;
    private boolean destroyed;

    FullscreenStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    abstract MaxAdFormat format();

    /** Tells the listener of a shown ad, up to and including the hidden callback. */
    abstract void reportShown(StandInAd ad);

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + format() + " " + adUnitId);
        post(() -> {
            loaded = new StandInAd(adUnitId, format());
            if (listener != null) listener.onAdLoaded(loaded);
        });
    }

    public void showAd(String placement, String customData) {
        Log.i(TAG, "showAd " + format() + " placement=" + placement + " customData=" + customData);
        StandInAd ad = loaded;
        loaded = null;
        if (ad == null) {
            StandInAd missing = new StandInAd(adUnitId, format());
            post(() -> {
                if (listener != null) listener.onAdDisplayFailed(missing, StandInAd.error(NOT_READY, "Ad not ready"));
            });
            return;
        }
        post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
        });
        reportShown(ad);
    }

    /** Runs the callback later on the main looper, unless the ad has been destroyed by then. */
    void post(Runnable callback) {
        mainHandler.post(() -> {
            if (!destroyed) callback.run();
        });
    }

    void hidden(StandInAd ad) {
        post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
