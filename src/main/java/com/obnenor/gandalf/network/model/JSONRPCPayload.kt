/*
 * JSON-RPC request envelope with an id, a method name, optional params and a jsonrpc version that
 * defaults to "2.0".
 */
package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

class JSONRPCPayload(
    @SerializedName("id")      val id:      String,
    @SerializedName("method")  val method:  String,
    @SerializedName("params")  val params:  Params? = null,
    @SerializedName("jsonrpc") val version: String = "2.0"
)
