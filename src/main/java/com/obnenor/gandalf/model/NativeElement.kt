/*
 * Gson-mapped native element with a required name, an optional type and optional parameter
 * definitions.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class NativeElement {

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("type")
    var type: String? = null

    @SerializedName("params")
    var params: List<NativeElementParam>? = null
}
