// Stand-in for AppLovin's AppLovinPrivacySettings: keeps the user's consent for the process.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        Log.i("AppLovinSdk", "setHasUserConsent " + consent);
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
