// Stand-in for AppLovin MAX's MaxInterstitialAd: loads at once; a shown ad reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends FullscreenStandIn {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    @Override
    MaxAdFormat format() {
        return MaxAdFormat.INTERSTITIAL;
    }

    @Override
    void reportShown(StandInAd ad) {
        hidden(ad);
    }
}
