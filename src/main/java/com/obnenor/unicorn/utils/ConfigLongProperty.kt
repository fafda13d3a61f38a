/*
 * Returns its key's Long straight from the owning RemoteConfig's feature store on each property
 * access.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ConfigLongProperty(private val key: RemoteConfig.ConfigKey): ReadOnlyProperty<RemoteConfig, Long> {

    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): Long {
        return thisRef.gandalfConfig.getLong(key.key)
    }
}
