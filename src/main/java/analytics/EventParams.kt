/*
 * Normalizes parameter keys and converts a Bundle to a map. sanitizeBundle builds a new Bundle
 * with every key normalized. Int, Long, Boolean and String values keep their types, and any other
 * value is stored as its toString text, or null. bundleToMap passes each non-null value through
 * the given function under its original key.
 */
package analytics

import android.os.Bundle
import java.util.HashMap
import java.util.Locale

fun Bundle.sanitizeBundle(): Bundle {
    return copyWithSanitizedKeys(this)
}

fun String.sanitizeKey(): String {
    return normalizeKey(this)
}

private fun copyWithSanitizedKeys(source: Bundle): Bundle {
    val sanitizedCopy = Bundle()
    for (key in source.keySet()) {
        val sanitizedKey = normalizeKey(key)
        when (val value = source.get(key)) {
            is Int -> sanitizedCopy.putInt(sanitizedKey, value)
            is Long -> sanitizedCopy.putLong(sanitizedKey, value)
            is Boolean -> sanitizedCopy.putBoolean(sanitizedKey, value)
            is String -> sanitizedCopy.putString(sanitizedKey, value)
            else -> sanitizedCopy.putString(sanitizedKey, value?.toString())
        }
    }
    return sanitizedCopy
}

private fun normalizeKey(key: String): String {
    // Trims the key, replaces each non-alphanumeric character with an underscore, then lowercases
    // it. For example, " Event Name! " becomes "event_name_". Keys that normalize alike collide,
    // and the later one in keySet order wins.
    return key.trim().replace("[^a-z0-9]".toRegex(RegexOption.IGNORE_CASE), "_").lowercase(Locale.ENGLISH)
}

fun <T> Bundle?.bundleToMap(keyToObject: (Any) -> T): Map<String, T> {
    // A null receiver yields an empty map instead of throwing.
    if (this == null) return emptyMap()
    val result = HashMap<String, T>()
    for (key in this.keySet()) {
        // A null value is skipped.
        result[key] = keyToObject(get(key) ?: continue)
    }
    return result
}
