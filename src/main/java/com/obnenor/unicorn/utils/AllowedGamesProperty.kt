/*
 * Delegate that reads the ENABLED_GAMES entry from RemoteConfig's gandalfConfig as an AllowedGames
 * object, falling back to a default AllowedGames when the lookup yields null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class AllowedGamesProperty: ReadOnlyProperty<RemoteConfig, AllowedGames> {
    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): AllowedGames {
        return thisRef.gandalfConfig.getObject(
            RemoteConfig.ConfigKey.ENABLED_GAMES.key,
            AllowedGames::class.java
        ) ?: AllowedGames()
    }
}
