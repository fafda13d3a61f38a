/*
 * Bonus kinds; SerializedName maps the lowercase JSON strings onto these constants.
 */
package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class InAppContextItemType {
    @SerializedName("buckets")
    BUCKETS,

    @SerializedName("bombs")
    BOMBS,

    @SerializedName("noads")
    NO_ADS
}
