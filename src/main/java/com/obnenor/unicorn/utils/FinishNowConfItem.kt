/*
 * Gson-mapped setting holding a percentage, a works_when number and an on/off flag.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class FinishNowConfItem(
    @SerializedName("percentage") val percentage: Int,
    @SerializedName("works_when") val worksWhen: Int,
    @SerializedName("is_on") val isOn: Boolean
)
