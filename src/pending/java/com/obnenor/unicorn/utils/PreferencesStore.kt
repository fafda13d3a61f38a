package com.obnenor.unicorn.utils

import android.content.SharedPreferences
import l3.f_2
import l3.h_2

class PreferencesStore(preferences : SharedPreferences) {

    private val rxSharedPreferences = h_2.a(preferences)

    /**
     * Each getter calls the preference wrapper again on every access. Flags default to false,
     * stages to true.
     */
    val fakePurchased: f_2<Boolean> get() = rxSharedPreferences.c("fake_purchased", false)
    val skipInter get() = rxSharedPreferences.b("skip_inter")
    val skipRewardedVideo get() = rxSharedPreferences.b("skip_rewarded_video")
    val showDrawAllButton get() = rxSharedPreferences.c("show_draw_all_btn", false)

    /**
     * Constant; no preference is read, so it is always false.
     */
    val isLegacyFlag: Boolean get() = false

    val stageContent get() = rxSharedPreferences.c("stage_content", true)
    val stageGandalf get() = rxSharedPreferences.c("stage_gandalf", true)
}
