/*
 * Two premium flags mapped from JSON keys by Gson; by default only the first is premium.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class NextPicsConfig(
    @field:SerializedName("is_first_premium")
    val isFirstPremium: Boolean = true,

    @field:SerializedName("is_second_premium")
    val isSecondPremium: Boolean = false,
)
