/*
 * On each access, reads the ENABLED_GAMES entry from the holder's gandalfPrefs as an AllowedGames
 * object. When getObject returns null, it falls back to a default-constructed AllowedGames.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class EnabledGamesDelegate : ReadOnlyProperty<ConfigHolder, AllowedGames> {

    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): AllowedGames {
        return thisRef.gandalfPrefs.getObject(ConfigHolder.ConfigKey.ENABLED_GAMES.key, AllowedGames::class.java) ?: AllowedGames()
    }
}
