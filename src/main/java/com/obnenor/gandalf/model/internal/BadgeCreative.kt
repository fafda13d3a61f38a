/*
 * Holds a badge's display fields and a loose attribute map. parsedAttributes turns the map into a
 * typed object by writing it to JSON and reading it back as classOfT.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.utils.device.fromJsonString
import com.google.gson.Gson

data class BadgeCreative(
    val tag: String,
    val title: String,
    val labelText: String,
    val image: String?,
    val placeholder: String?,
    val hasTimer: Boolean,
    val lastMinutesTimer: Int?,
    val attributes: Map<String, Any>
) {
    fun <T> parsedAttributes(classOfT: Class<T>): T? {
        val gson = Gson()

        val data = gson.toJson(attributes)

        @Suppress("UNCHECKED_CAST")
        return gson.fromJsonString(data, classOfT) as T?
    }
}
