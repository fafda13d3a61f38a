/*
 * Property delegate that reads the END_GAME_PRIZE object from the holder's gandalfPrefs on each
 * access, falling back to a default EndGamePrize when getObject returns null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class EndGamePrizeProperty :
    ReadOnlyProperty<ConfigHolder, EndGamePrize> {

    override fun getValue(thisRef: ConfigHolder, property: KProperty<*>): EndGamePrize {
        return thisRef.gandalfPrefs.getObject(
            ConfigHolder.ConfigKey.END_GAME_PRIZE.key,
            EndGamePrize::class.java
        ) ?: EndGamePrize()
    }

}
