/*
 * Keeps two layers of configuration maps, values and defaults, and answers each typed lookup by
 * checking values first, then defaults, and finally a fixed fallback that also logs an error.
 * Either map may be null, which counts as a miss for every key. Each setter replaces its whole map
 * and then publishes a Unit on the updates subject.
 */
package com.obnenor.gandalf.config

import com.obnenor.gandalf.utils.GandalfLogger
import io.reactivex.subjects.PublishSubject

internal class ConfigStore : ConfigSource {
    private fun logMissing(key: String, type: String) = GandalfLogger.error("No value of type '$type' was found by key '$key'.")

    private var values: Map<String, Any>? = null
    private var defaults: Map<String, Any>? = null

    // emits whenever values or defaults are replaced
    private val updates: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Any stored Number counts, converted with toLong, so a Double 3.7 reads as 3; the error is
     * logged only when both layers miss.
     */
    override fun getLong(key: String): Long = ((values?.get(key) as? Number)?.toLong()
            ?: (defaults?.get(key) as? Number)?.toLong()) ?: 0L.also { logMissing(key, "Long") }

    /**
     * A value present but not a map, or one that fails to convert, yields null here and so falls
     * through to the defaults.
     */
    override fun <T : Any> getObject(key: String, objectClass: Class<T>): T? = (values?.get(key)?.let {
        val valuesAny = it as? Map<String, Any>
        valuesAny?.let { ConfigJson.toObject(it, objectClass) }
    } ?: defaults?.get(key)?.let {
        val defaultsAny = it as? Map<String, Any>
        defaultsAny?.let { ConfigJson.toObject(it, objectClass) }
    }) ?: null.also { logMissing(key, "${objectClass.name}") }

    fun setDefaults(defaults: Map<String, Any>?) {
        this.defaults = defaults
        updates.onNext(Unit)
    }

    fun setValues(values: Map<String, Any>?) {
        this.values = values
        updates.onNext(Unit)
    }

    /**
     * A value of another type, such as the String "true", counts as missing in that layer.
     */
    override fun getBoolean(key: String): Boolean = (values?.get(key) as? Boolean ?: defaults?.get(key) as? Boolean)
            ?: false.also { logMissing(key, "Boolean") }

    /**
     * Falls back to an empty string, so callers cannot tell a stored empty string from a missing
     * key without the log.
     */
    override fun getString(key: String): String = (values?.get(key) as? String ?: defaults?.get(key) as? String)
            ?: "".also { logMissing(key, "String") }
}
