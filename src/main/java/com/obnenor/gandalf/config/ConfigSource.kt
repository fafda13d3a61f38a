/*
 * Typed lookup of configuration values by key, with one getter per value type.
 */
package com.obnenor.gandalf.config

interface ConfigSource {
    fun getLong(key: String): Long
    fun <T : Any> getObject(key: String, objectClass: Class<T>): T?
    fun getBoolean(key: String): Boolean
    fun getString(key: String): String
}
