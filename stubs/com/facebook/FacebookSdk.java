// Stand-in for the Facebook SDK's FacebookSdk: the automatic app-events switch is kept and logged.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static boolean autoLogAppEventsEnabled;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i("FacebookSdk", "setAutoLogAppEventsEnabled " + enabled);
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}
