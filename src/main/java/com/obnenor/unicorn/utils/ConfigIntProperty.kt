/*
 * Reads its key as a Long from the feature store and truncates it to Int, so values outside Int
 * range wrap.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ConfigIntProperty(private val key: RemoteConfig.ConfigKey): ReadOnlyProperty<RemoteConfig, Int> {

    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): Int {
        return thisRef.gandalfConfig.getLong(key.key).toInt()
    }
}
