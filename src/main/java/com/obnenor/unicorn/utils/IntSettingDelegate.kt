/*
 * Reads its ConfigKey as a Long from the holder's gandalfPrefs on every access and narrows it to
 * Int. Out-of-range values keep only their low 32 bits.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntSettingDelegate(private val key: ConfigHolder.ConfigKey): ReadOnlyProperty<ConfigHolder, Int> {

    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): Int {
        return thisRef.gandalfPrefs.getLong(key.key).toInt()
    }
}
