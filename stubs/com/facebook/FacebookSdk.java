// Stand-in for the Facebook SDK's FacebookSdk: the automatic app-events switch is logged.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i("FacebookSdk", "setAutoLogAppEventsEnabled " + enabled);
    }
}
