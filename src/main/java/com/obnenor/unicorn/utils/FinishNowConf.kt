/*
 * Gson-mapped pair of settings, read from the JSON keys on_close and on_finish.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class FinishNowConf(
    @SerializedName("on_close")  val onClose: FinishNowConfItem,
    @SerializedName("on_finish") val onFinish: FinishNowConfItem
)
