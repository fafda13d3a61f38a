/*
 * Maps the remote banner_position text onto a Configurator banner constant each time the delegated
 * property is read.
 */
package com.obnenor.unicorn.utils

import com.obnenor.advertizer.common.Configurator
import com.obnenor.unicorn.utils.RemoteConfig.ConfigKey
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BannerPositionProperty: ReadOnlyProperty<RemoteConfig, Int> {

    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): Int {
        val stringValue = thisRef.gandalfConfig.getString(ConfigKey.BANNER_POSITION.key).trim().lowercase()
        // " Bottom " also matches after trimming and lowercasing, while empty or any other text
        // yields top.
        return when(stringValue) {
            "bottom" -> Configurator.Banner.POSITION_BOTTOM
            else -> Configurator.Banner.POSITION_TOP
        }
    }
}
