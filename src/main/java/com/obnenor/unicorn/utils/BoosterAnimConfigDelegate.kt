/*
 * Property delegate that reads the booster animation config object from the RemoteConfig's
 * gandalfConfig on each access, and uses a default BoosterAnimationConfig when getObject returns
 * null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BoosterAnimConfigDelegate : ReadOnlyProperty<RemoteConfig, BoosterAnimationConfig> {
    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): BoosterAnimationConfig {
        return thisRef.gandalfConfig.getObject(RemoteConfig.ConfigKey.BOOSTER_ANIM_CONFIG.key,
                BoosterAnimationConfig::class.java) ?: BoosterAnimationConfig()
    }
}
