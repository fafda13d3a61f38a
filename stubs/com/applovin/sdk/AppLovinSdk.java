// Stand-in for AppLovin's AppLovinSdk: takes the settings, logs them, and reports initialisation at once.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /** The listener hears of the finished initialisation on the main looper, as the real SDK does. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        if (listener == null) return;
        // The configuration is empty and always delivered; no server is asked, unlike the real
        // SDK's initialisation.
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "setUserIdentifier " + userIdentifier);
    }

    /**
     * Only writes a log line; MAX opens its mediation debugger screen here.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger: no mediated networks in this build");
    }
}
