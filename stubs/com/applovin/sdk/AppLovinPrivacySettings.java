// Stand-in for AppLovin's AppLovinPrivacySettings: the user's consent is logged.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
        Log.i("AppLovinSdk", "setHasUserConsent " + consent);
    }
}
