/*
 * Wraps SharedPreferences in RxSharedPreferences to expose three stored integer counters. Each
 * getter call builds a fresh Preference for its key, which callers can read, set or observe.
 */
package com.obnenor.unicorn.utils

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.RxSharedPreferences

class CounterPreferences(preferences: SharedPreferences) {

    private val rxSharedPreferences = RxSharedPreferences.create(preferences)

    val interstitialImpressions
        get() = rxSharedPreferences.getInteger("interstitial_impressions")
    val rewardedImpressions
        get() = rxSharedPreferences.getInteger("rewarded_impressions")

    val picturesCompletedCounter
        get() = rxSharedPreferences.getInteger("pictures_completed_counter")
}
