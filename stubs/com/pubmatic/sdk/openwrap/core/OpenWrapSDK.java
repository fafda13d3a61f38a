// Stand-in for PubMatic's OpenWrapSDK: the application info is logged; no bidding takes place.
package com.pubmatic.sdk.openwrap.core;

import android.util.Log;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

public final class OpenWrapSDK {
    private OpenWrapSDK() {
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
        Log.i("OpenWrapSDK", "setApplicationInfo storeURL=" + info.getStoreURL());
    }
}
