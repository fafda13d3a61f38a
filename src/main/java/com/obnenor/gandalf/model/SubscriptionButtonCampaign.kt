/*
 * Gson-mapped name and product id; reading either before it is set throws.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class SubscriptionButtonCampaign {
    @SerializedName("name")
    lateinit var name: String

    @SerializedName("product_id")
    lateinit var productId: String
}
