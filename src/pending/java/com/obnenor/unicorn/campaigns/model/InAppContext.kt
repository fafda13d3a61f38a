package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import f9.c_2

/**
 * Items default to empty and the multiplier to null, so both may be omitted.
 */
@Keep
data class InAppContext(
    @c_2("items")
    var items: List<InAppContextItem> = emptyList(),

    @c_2("oldPriceMultiplier")
    var oldPriceMultiplier: Float? = null
)
