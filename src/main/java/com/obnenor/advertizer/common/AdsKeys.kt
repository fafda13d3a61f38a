package com.obnenor.advertizer.common

/**
 * Ad unit ids and the AppLovin user id, filled by the lambda given to Advertizer.
 */
class AdsKeys {
    var bannerAdUnitId: String = ""
    var interstitialAdUnitId: String = ""
    var rewardedAdUnitId: String = ""
    var appLovinUserId: String = ""
}
