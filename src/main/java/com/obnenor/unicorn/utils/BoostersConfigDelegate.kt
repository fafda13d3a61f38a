package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Nothing is cached, so every read of the property queries the config source again.
 */
class BoostersConfigDelegate : ReadOnlyProperty<ConfigHolder, QTEConfig> {

    /**
     * Returns the stored QTE boosters config, or a default one when none is stored.
     */
    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): QTEConfig =
            thisRef.gandalfPrefs.getObject(ConfigHolder.ConfigKey.QTE_BOOSTERS_CONFIG.key, QTEConfig::class.java) ?: QTEConfig()
}
