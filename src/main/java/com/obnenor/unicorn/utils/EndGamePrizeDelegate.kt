/*
 * Delegate that reads the end-game prize from gandalfConfig under its config key on each access,
 * using a default EndGamePrize when the lookup returns null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class EndGamePrizeDelegate: ReadOnlyProperty<RemoteConfig, EndGamePrize> {
    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): EndGamePrize {
        return thisRef.gandalfConfig.getObject(
            RemoteConfig.ConfigKey.END_GAME_PRIZE.key,
            EndGamePrize::class.java
        ) ?: EndGamePrize()
    }

}
