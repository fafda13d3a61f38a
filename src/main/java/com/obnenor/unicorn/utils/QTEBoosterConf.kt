/*
 * Booster offer timing settings read by Gson, with defaults for any field missing from the JSON.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class QteBoosterConf(
    @SerializedName("amount")
    val amount: Long = 5,
    @SerializedName("start_time_after_enter")
    val startTimeAfterEnter: Long = 10000,
    @SerializedName("repeat_period")
    val repeatPeriod: Long = 20000,
    @SerializedName("offer_time") // 5s
    val offerTime: Long = 5000
) {
    /**
     * Integer division truncates, so 5000 gives 5 and 1500 gives 1.
     */
    val offerTimeSeconds: Long
        get() = offerTime / 1000
}
