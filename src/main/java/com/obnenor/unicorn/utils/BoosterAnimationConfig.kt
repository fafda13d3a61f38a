/*
 * Booster animation timing, mapped from JSON keys by Gson; each field has a default used when the
 * object is built without arguments.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class BoosterAnimationConfig(
    @field:SerializedName("start_time_since_enter")
    val startTimeSinceEnter: Long = 5 ,

    @field:SerializedName("repeat_time_interval")
    val repeatTimeInterval: Long = 15,
)
