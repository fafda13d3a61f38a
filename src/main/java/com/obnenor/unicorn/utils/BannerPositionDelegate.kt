/*
 * Read-only delegate that turns the holder's BANNER_POSITION string from gandalfPrefs into a
 * numeric banner position.
 */
package com.obnenor.unicorn.utils

import java.util.Locale
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BannerPositionDelegate: ReadOnlyProperty<ConfigHolder, Int> {

    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): Int {
        // Trimming and lowercasing with Locale.ROOT makes " Bottom " map to 2 as well; every other
        // value falls through to 1.
        val value = thisRef.gandalfPrefs.getString(ConfigHolder.ConfigKey.BANNER_POSITION.key).trim().lowercase(Locale.ROOT)
        // 2 places the banner at the bottom, 1 at the top
        return when (value) {
            "bottom" -> 2
            else -> 1
        }
    }
}
