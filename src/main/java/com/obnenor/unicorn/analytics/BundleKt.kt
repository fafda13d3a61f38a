/*
 * Normalizes analytics data. normalizeBundle copies every entry into a new Bundle under a
 * sanitized key, and normalizeKey applies the same key rule to a single string. bundleToMap turns
 * a Bundle into a map through a caller-supplied converter, leaving keys as they are.
 */
package com.obnenor.unicorn.analytics

import android.os.Bundle
import java.util.Locale

fun normalizeBundle(bundle: Bundle): Bundle {
    return copyBundle(bundle)
}

fun normalizeKey(s: String): String {
    return sanitizeKey(s)
}

/**
 * Int, Long, Boolean and String values keep their type; any other value is stored as its
 * toString(), and a null value is stored as a null String. Keys that sanitize alike, such as "a b"
 * and "a-b", both become "a_b", and the entry visited later overwrites the earlier one.
 */
private fun copyBundle(bundle: Bundle): Bundle {
    val res = Bundle()

    @Suppress("DEPRECATION")
    bundle.keySet().forEach { key ->
        val normalizedKey = sanitizeKey(key)

        when (val value = bundle[key]) {
            is Int -> res.putInt(normalizedKey, value)
            is Long -> res.putLong(normalizedKey, value)
            is Boolean -> res.putBoolean(normalizedKey, value)
            is String -> res.putString(normalizedKey, value)
            else -> res.putString(normalizedKey, value?.toString())
        }
    }

    return res
}

/**
 * Example: " Level Up! " is trimmed to "Level Up!", the space and "!" become "_" to give
 * "Level_Up_", and lowercasing yields "level_up_".
 */
private fun sanitizeKey(key: String): String {
    val trimmed = key.trim()
    val replaced = trimmed.replace(Regex("[^a-z0-9]", RegexOption.IGNORE_CASE), "_")
    return replaced.lowercase(Locale.ENGLISH)
}

@Suppress("DEPRECATION")
fun <T> bundleToMap(bundle: Bundle?, keyToObject: (Any) -> T): Map<String, T> {
    // A null bundle gives an empty map, and entries whose value is null are skipped.
    if (bundle == null) return emptyMap()
    val map = HashMap<String, T>()
    for (key in bundle.keySet()) {
        val value = bundle.get(key) ?: continue
        map[key] = keyToObject.invoke(value)
    }
    return map
}
