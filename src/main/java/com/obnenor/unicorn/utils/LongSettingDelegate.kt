/*
 * Reads its ConfigKey as a Long from the holder's gandalfPrefs on every access, with no caching.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class LongSettingDelegate(private val key: ConfigHolder.ConfigKey): ReadOnlyProperty<ConfigHolder, Long> {

    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): Long {
        return thisRef.gandalfPrefs.getLong(key.key)
    }
}
