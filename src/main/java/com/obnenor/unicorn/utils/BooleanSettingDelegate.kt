/*
 * Reads the Boolean under its ConfigKey from the holder's gandalfPrefs on every access, with no
 * caching.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BooleanSettingDelegate(private val key: ConfigHolder.ConfigKey): ReadOnlyProperty<ConfigHolder, Boolean> {

    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): Boolean {
        return thisRef.gandalfPrefs.getBoolean(key.key)
    }
}
