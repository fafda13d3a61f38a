/*
 * Reads its key's boolean from the owning RemoteConfig's feature store on each property access,
 * without caching.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ConfigBooleanProperty(private val key: RemoteConfig.ConfigKey): ReadOnlyProperty<RemoteConfig, Boolean> {

    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): Boolean {
        return thisRef.gandalfConfig.getBoolean(key.key)
    }
}
