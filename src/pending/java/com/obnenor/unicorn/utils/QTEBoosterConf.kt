package com.obnenor.unicorn.utils

import f9.c_2

data class QTEBoosterConf(
    @c_2("amount")
    val amount: Long = 5,
    @c_2("start_time_after_enter")
    val startTimeAfterEnter: Long = 10000,
    @c_2("repeat_period")
    val repeatPeriod: Long = 20000,
    @c_2("offer_time") // 5s
    val offerTime: Long = 5000
) {
    /**
     * Integer division truncates, so both 5000 and 5500 give 5.
     */
    val offerTimeSeconds: Long
        get() = offerTime / 1000
}
