// Stand-in for AppLovin MAX's MaxAdFormat: the ad formats the app asks for, with the banner's size.
package com.applovin.mediation;

import android.app.Activity;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0);
    public static final MaxAdFormat REWARDED_INTERSTITIAL = new MaxAdFormat("REWARDED_INTER", 0);

    private final String label;
    private final int heightDp;

    private MaxAdFormat(String label, int heightDp) {
        this.label = label;
        this.heightDp = heightDp;
    }

    /** Full screen width in dp; a banner keeps its fixed height, a fullscreen format takes the screen's. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        int height = heightDp > 0 ? heightDp : Math.round(metrics.heightPixels / metrics.density);
        return new AppLovinSdkUtils.Size(widthDp, height);
    }

    @Override
    public String toString() {
        return label;
    }
}
