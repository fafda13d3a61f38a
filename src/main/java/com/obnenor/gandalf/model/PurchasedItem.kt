/*
 * Gson-mapped purchased product, read from the JSON "key" field.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class PurchasedItem {
    @SerializedName("key")
    lateinit var product: String
}
