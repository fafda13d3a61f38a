/*
 * Gives a ConfigHolder property the booster animation config stored in its gandalfPrefs under
 * BOOSTER_ANIM_CONFIG. The config is read again on every access and falls back to the default
 * config when getObject returns null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BoosterAnimationConfigDelegate : ReadOnlyProperty<ConfigHolder, BoosterAnimationConfig> {
    override fun getValue(
        thisRef: ConfigHolder,
        property: KProperty<*>,
    ): BoosterAnimationConfig = thisRef.gandalfPrefs
        .getObject(ConfigHolder.ConfigKey.BOOSTER_ANIM_CONFIG.key, BoosterAnimationConfig::class.java)
        ?: BoosterAnimationConfig()
}
