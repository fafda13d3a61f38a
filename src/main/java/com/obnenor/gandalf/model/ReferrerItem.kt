/*
 * Gson-mapped referrer entry whose id comes from the JSON "key" field.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class ReferrerItem {
    @SerializedName("key")
    lateinit var id: String
}
