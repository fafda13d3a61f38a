/*
 * Gson data class pairing bonus items with an optional old-price multiplier; items default to
 * empty.
 */
package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class InAppContext(
    @SerializedName("items")
    var items: List<InAppContextItem> = emptyList(),

    @SerializedName("oldPriceMultiplier")
    var oldPriceMultiplier: Float? = null
)
