// Stand-in for Yandex AppMetrica: activation, events and profiles are logged, nothing is sent.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import com.yandex.metrica.profile.UserProfile;
import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate " + config.apiKey + (config.logs ? " (logs on)" : ""));
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "enableActivityAutoTracking");
    }

    public static void setLocationTracking(boolean enabled) {
        Log.i(TAG, "setLocationTracking " + enabled);
    }

    public static void setUserProfileID(String profileId) {
        Log.i(TAG, "setUserProfileID " + profileId);
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "reportEvent " + eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, "reportEvent " + eventName + " " + attributes);
    }

    public static void reportUserProfile(UserProfile profile) {
        Log.i(TAG, "reportUserProfile " + profile);
    }
}
