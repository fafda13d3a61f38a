// Stand-in for the Adjust SDK: start-up and tracked events are logged, nothing is sent, so no attribution or Adjust id ever arrives.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("Adjust", "onCreate " + adjustConfig.appToken + " (" + adjustConfig.environment + ")");
    }

    /** The Adjust id comes from Adjust's servers, which are never reached: null. */
    public static String getAdid() {
        return null;
    }

    /** Like Adjust, drops events tracked before onCreate. */
    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w("Adjust", "trackEvent " + event.eventToken + " dropped: Adjust not initialised");
            return;
        }
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Log.i("Adjust", "session parameter " + key + "=" + value);
    }

    public static void removeSessionCallbackParameter(String key) {
        Log.i("Adjust", "session parameter " + key + " removed");
    }
}
