/*
 * Wraps the given SharedPreferences in RxSharedPreferences and hands out Int preferences for
 * interstitial impressions, rewarded impressions and completed pictures; each call returns a
 * Preference over the same stored key, so every caller reads, writes and observes one shared
 * value.
 */
package com.obnenor.unicorn.utils

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

class AdCounters(preferences: SharedPreferences) {

    private val rxPreferences = RxSharedPreferences.create(preferences)

    fun getInterstitialImpressions(): Preference<Int> {
        return rxPreferences.getInteger("interstitial_impressions")
    }

    fun getRewardedImpressions(): Preference<Int> {
        return rxPreferences.getInteger("rewarded_impressions")
    }

    fun getPicturesCompletedCounter(): Preference<Int> {
        return rxPreferences.getInteger("pictures_completed_counter")
    }
}
