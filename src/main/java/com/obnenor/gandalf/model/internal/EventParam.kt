/*
 * Event parameter entry filled in by Gson. The lateinit fields throw if read while unset; value
 * may stay null.
 */
package com.obnenor.gandalf.model.internal

import com.google.gson.annotations.SerializedName

class EventParam {
    @SerializedName("name")
    lateinit var name: String

    @SerializedName("operation")
    lateinit var operation: String

    @SerializedName("value")
    var value: Any? = null

    @SerializedName("type")
    lateinit var type: String
}
