/*
 * Delegated property that reads the finish-now settings from the holder's Gandalf prefs each time
 * it is accessed, with nothing cached.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class FinishNowConfigProperty : ReadOnlyProperty<ConfigHolder, FinishNowConf> {
    /**
     * When nothing is stored under the FINISH_NOW_CONFIG key, the two fixed items below are
     * returned.
     */
    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): FinishNowConf =
        thisRef.gandalfPrefs.getObject(ConfigHolder.ConfigKey.FINISH_NOW_CONFIG.key, FinishNowConf::class.java)
            ?: FinishNowConf(FinishNowConfItem(80, 150, true), FinishNowConfItem(30, 150, true))
}
