// Stand-in for AppLovin's AppLovinSdkSettings: the verbose-logging switch is logged.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verboseLogging) {
        android.util.Log.i("AppLovinSdk", "setVerboseLogging " + verboseLogging);
    }
}
