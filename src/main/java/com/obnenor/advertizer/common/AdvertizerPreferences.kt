/*
 * Stores the last show time per ad type in private shared preferences named "advertizer", and
 * keeps an interstitial show counter in memory only.
 */
package com.obnenor.advertizer.common

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicInteger

class AdvertizerPreferences(context: Context) {

    companion object{
        private const val LAST_SHOWN_TIME_REWARDED = "last_shown_time_rewarded"
        private const val LAST_SHOWN_TIME_INTERSTITIAL = "last_shown_time_interstitial"
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("advertizer", Context.MODE_PRIVATE)

    val interstitialShowCount = AtomicInteger(0)

    fun registerInterstitialShown(time: Long = System.currentTimeMillis()) {
        // apply saves asynchronously; time defaults to current epoch milliseconds.
        sharedPreferences.edit().putLong(LAST_SHOWN_TIME_INTERSTITIAL, time).apply()
    }

    fun registerRewardedShown(time: Long = System.currentTimeMillis()) {
        sharedPreferences.edit().putLong(LAST_SHOWN_TIME_REWARDED, time).apply()
    }
}
