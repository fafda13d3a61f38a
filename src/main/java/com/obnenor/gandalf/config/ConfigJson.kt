/*
 * Turns a string-keyed map into an instance of the requested class by having Gson write the map as
 * JSON and then parse that JSON into the class.
 */
package com.obnenor.gandalf.config

import com.obnenor.gandalf.utils.device.fromJsonString
import com.google.gson.Gson

internal object ConfigJson {
    fun <T : Any> toObject(map: Map<String, Any>, objectClass: Class<T>): T? = objectClass.fromJson(map)
    private fun <T : Any> Class<T>.fromJson(map: Map<String, Any>): T? = Gson()
            .let { gson -> gson to gson.toJson(map) }.let { (gson, json) -> gson.fromJsonString(json, this) }
}
