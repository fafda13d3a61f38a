package com.obnenor.unicorn.utils

import f9.c_2

/**
 * The defaults are used when this is built with no arguments, as the delegate does when nothing is
 * stored.
 */
data class BoosterAnimationConfig(
    @field:c_2("start_time_since_enter")
    val startTimeSinceEnter: Long = 5 ,

    @field:c_2("repeat_time_interval")
    val repeatTimeInterval: Long = 15,
)
