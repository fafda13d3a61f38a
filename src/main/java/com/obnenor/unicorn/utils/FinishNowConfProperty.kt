/*
 * Property delegate that reads the finish-now settings from the remote config object on every
 * access.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class FinishNowConfProperty : ReadOnlyProperty<RemoteConfig, FinishNowConf> {
    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): FinishNowConf {
        // When getObject yields null, fixed defaults are used: on_close 80 and on_finish 30
        // percent, both with works_when 150 and switched on.
        return thisRef.gandalfConfig.getObject(RemoteConfig.ConfigKey.FINISH_NOW_CONFIG.key, FinishNowConf::class.java) ?:
        FinishNowConf(
            FinishNowConfItem(80, 150, true),
            FinishNowConfItem(30, 150, true)
        )
    }
}
