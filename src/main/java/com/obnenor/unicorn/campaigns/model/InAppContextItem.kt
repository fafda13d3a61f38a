/*
 * Gson model for one bonus entry: a nullable bonus kind and its count.
 */
package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class InAppContextItem(
    @SerializedName("bonus")
    var bonus: InAppContextItemType? = null,

    @SerializedName("count")
    var count: Int
)
