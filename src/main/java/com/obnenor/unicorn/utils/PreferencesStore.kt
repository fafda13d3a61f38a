/*
 * Exposes named SharedPreferences entries as RxJava Preference objects that can be read, set or
 * observed. Each getter creates a new Preference on every access, and all of them are backed by
 * the same preferences instance.
 */
package com.obnenor.unicorn.utils

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

class PreferencesStore(preferences : SharedPreferences) {

    private val rxSharedPreferences = RxSharedPreferences.create(preferences)

    val fakePurchase: Preference<Boolean> get() = rxSharedPreferences.getBoolean("fake_purchased", false)
    /**
     * With no default given, these two read as false when unset, which is the library's default
     * for booleans.
     */
    val skipInter get() = rxSharedPreferences.getBoolean("skip_inter")
    val skipRewardedVideo get() = rxSharedPreferences.getBoolean("skip_rewarded_video")
    val showDrawAllButton get() = rxSharedPreferences.getBoolean("show_draw_all_btn", false)

    /**
     * A constant rather than a stored preference: always false.
     */
    val isLegacyFlag: Boolean get() = false

    /**
     * Both stage flags read as true until they are written.
     */
    val stageContent get() = rxSharedPreferences.getBoolean("stage_content", true)
    val stageGandalf get() = rxSharedPreferences.getBoolean("stage_gandalf", true)
}
