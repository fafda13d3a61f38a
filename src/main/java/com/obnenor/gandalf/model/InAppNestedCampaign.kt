/*
 * Gson fills this from snake_case JSON keys, and reading productId or name before they are set
 * throws, while productContext may stay null.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class InAppNestedCampaign {

    @SerializedName("product_id")
    lateinit var productId : String

    @SerializedName("product_context")
    var productContext : Map<String, Any>? = null

    @SerializedName("name")
    lateinit var name : String
}
