// Stand-in for AppLovin's AppLovinSdkConfiguration: the (empty) result of an SDK initialisation.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
