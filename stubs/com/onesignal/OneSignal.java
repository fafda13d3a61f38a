// Stand-in for the OneSignal push SDK: consent, app id and external user id are logged; nothing registers for pushes.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {
    private static final String TAG = "OneSignal";

    private OneSignal() {
    }

    public static void setRequiresUserPrivacyConsent(boolean required) {
        Log.i(TAG, "setRequiresUserPrivacyConsent " + required);
    }

    public static void initWithContext(Context context) {
        Log.i(TAG, "initWithContext");
    }

    public static void setAppId(String newAppId) {
        Log.i(TAG, "setAppId " + newAppId);
    }

    public static void setExternalUserId(String id) {
        Log.i(TAG, "setExternalUserId " + id);
    }

    public static void provideUserConsent(boolean consent) {
        Log.i(TAG, "provideUserConsent " + consent);
    }
}
