package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

/**
 *  LTO related tag model
 *
 *  @param name offer name
 *  @param isTimerHidden if LtoTag should not be shown with timer (for example: "Extra 10% off")
 */
data class LtoTag(
    @SerializedName("name")
    var name: String,
    @SerializedName("is_timer_hidden")
    var isTimerHidden: Boolean = false,
    @SerializedName("text")
    var text: String? = null
)
