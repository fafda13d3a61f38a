/*
 * Gives a ConfigHolder property the NextPicsConfig stored in gandalfPrefs under
 * NEW_PICS_ON_COMPLETE_SCREEN. It is read again on each access and falls back to the default when
 * getObject returns null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class NextPicsConfigDelegate : ReadOnlyProperty<ConfigHolder, NextPicsConfig> {
    override fun getValue(
        thisRef: ConfigHolder,
        property: KProperty<*>,
    ): NextPicsConfig = thisRef.gandalfPrefs
        .getObject(ConfigHolder.ConfigKey.NEW_PICS_ON_COMPLETE_SCREEN.key, NextPicsConfig::class.java)
        ?: NextPicsConfig()
}
