/*
 * Builds per-format ad settings from an AdsKeys set. Each format's settings group is created
 * lazily on first access, and its flags are atomic values that can be updated after creation.
 */
package com.obnenor.advertizer.common

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class Configurator(private val keySet: AdsKeys) {

    val appLovinUserId: String by lazy {
        keySet.appLovinUserId
    }

    /**
     * The group is created once on first access, and later reads return that same instance, so
     * flag changes persist.
     */
    val banner: Banner by lazy { Banner(keySet.bannerAdUnitId) }
    class Banner(val adUnitId: String) {
        /**
         * Holds POSITION_TOP or POSITION_BOTTOM, starting at top.
         */
        val position = AtomicInteger(POSITION_TOP)
        val isAllow = AtomicBoolean(true)

        companion object {
            const val POSITION_TOP = 1
            const val POSITION_BOTTOM = 2
        }
    }

    val interstitial: Interstitial by lazy { Interstitial(keySet.interstitialAdUnitId) }
    class Interstitial(val adUnitId: String) {
        val isAllow = AtomicBoolean(true)
        /**
         * Load timeout in seconds: 10 here, against 30 for rewarded.
         */
        val loadTimeOutSec = AtomicInteger(10)
        val isAllowPreCacheOnStart: AtomicBoolean = AtomicBoolean(true)
    }

    val rewarded: Rewarded by lazy { Rewarded(keySet.rewardedAdUnitId) }
    class Rewarded(val adUnitId: String) {
        val isAllow = AtomicBoolean(true)
        val loadTimeOutSec = AtomicInteger(30)
        val isAllowPreCacheOnStart: AtomicBoolean = AtomicBoolean(true)
    }

}
