/*
 * Maps product-type strings to constants. UNKNOWN has no serialized name, and isInapp is true only
 * for CONSUMABLE and NON_CONSUMABLE.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

enum class ProductType {
    @SerializedName("consumable_product_id")
    CONSUMABLE,
    @SerializedName("non_consumable_product_id")
    NON_CONSUMABLE,
    @SerializedName("subscription_product_id")
    SUBSCRIPTION,
    @SerializedName("rewarded_product_id")
    REWARDED,
    UNKNOWN;

    val isInapp: Boolean
        get() = this == CONSUMABLE || this == NON_CONSUMABLE
}
