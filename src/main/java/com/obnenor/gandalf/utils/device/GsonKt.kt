/*
 * Gson helpers: a null map serializes to "{}", and a failed parse is logged and returns null
 * instead of throwing.
 */
package com.obnenor.gandalf.utils.device

import com.obnenor.gandalf.utils.GandalfLogger
import com.google.gson.Gson

internal fun Map<String, Any?>?.toJsonString(): String {
    return if (this == null) "{}"
    else Gson().toJson(this)
}

fun <T> Gson.fromJsonString(jsonString: String, classOfT: Class<T>): T? {
    return try {
        fromJson<T>(jsonString, classOfT)
    } catch (e: Exception) {
        GandalfLogger.error("Can't parse json string: $jsonString", e)
        null
    }
}
