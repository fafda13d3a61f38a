/*
 * End-game prize settings read by Gson; because every parameter has a default, fields missing from
 * the JSON keep those defaults.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class EndGamePrize(
    @SerializedName("is_on")
    val isOn: Boolean = true,
    @SerializedName("buckets_amount")
    val bucketsAmount: Int = 20,
    @SerializedName("bombs_amount")
    val bombsAmount: Int = 20,
)
