/*
 * Property delegate that reads the next-pictures config object from the RemoteConfig's
 * gandalfConfig on each access, and uses a default NextPicsConfig when getObject returns null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class NewPicsConfigDelegate : ReadOnlyProperty<RemoteConfig, NextPicsConfig> {
    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): NextPicsConfig {
        return thisRef.gandalfConfig.getObject(RemoteConfig.ConfigKey.NEW_PICS_ON_COMPLETE_SCREEN.key,
                NextPicsConfig::class.java) ?: NextPicsConfig()
    }
}
