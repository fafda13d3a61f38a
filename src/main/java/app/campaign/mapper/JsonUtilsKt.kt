/*
 * Gson helpers: parsing that logs and swallows failures, and map serialization.
 */
package app.campaign.mapper

import app.core.utils.Logger2
import com.google.gson.Gson

fun <T> Gson.fromJsonOrNull(jsonString: String, classOfT: Class<T>): T? {
    return try {
        this.fromJson(jsonString, classOfT)
    } catch (e: Exception) {
        Logger2.error("Can't parse json string: $jsonString", e)
        return null
    }
}

fun Map<String, Any>?.toJsonString(): String {
    // A null map serializes as an empty JSON object.
    return this?.let { Gson().toJson(this) } ?: "{}"
}
