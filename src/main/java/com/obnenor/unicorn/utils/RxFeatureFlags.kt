/*
 * Exposes debug feature flags as RxSharedPreferences Preference objects backed by the given
 * SharedPreferences, each under a fixed key with its own default; isTestingMode is hard-coded to
 * false.
 */
package com.obnenor.unicorn.utils

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

class RxFeatureFlags(
    preferences: SharedPreferences
) {
    private val rxSharedPreferences = RxSharedPreferences.create(preferences)

    fun isTestingMode() : Boolean = false

    /**
     * Every Preference returned for a key reads and writes the same stored value.
     */
    fun stageContentPreference() : Preference<Boolean> = rxSharedPreferences.getBoolean(
        "stage_content", true)

    fun showDrawAllButtonPreference() : Preference<Boolean> = rxSharedPreferences.getBoolean(
        "show_draw_all_btn", false)

    fun fakePurchasedPreference() : Preference<Boolean> = rxSharedPreferences.getBoolean(
        "fake_purchased", false)

    fun stageGandalfPreference() : Preference<Boolean> = rxSharedPreferences.getBoolean(
        "stage_gandalf", true)

    /**
     * No default is passed, so the library's false default applies.
     */
    fun skipInterPreference(): Preference<Boolean> = rxSharedPreferences.getBoolean(
        "skip_inter"
    )

    fun skipRewardedVideoPreference() : Preference<Boolean> = rxSharedPreferences.getBoolean(
        "skip_rewarded_video",
    )
}
