/*
 * Gson-mapped product inside a campaign. The product id and name are lateinit, so reading them
 * before Gson sets them throws.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class NestedCampaign {
    @SerializedName("product_id")
    lateinit var productId: String

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("type")
    var type: ProductType? = null

    @SerializedName("count")
    var count: Int? = null

    @SerializedName("product_context")
    var productContext: Map<String, Any>? = null

}
