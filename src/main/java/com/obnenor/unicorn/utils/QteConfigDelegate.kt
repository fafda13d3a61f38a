/*
 * Delegate that reads the QTE boosters config from gandalfConfig under its key on each access,
 * using a default QTEConfig when the lookup returns null.
 */
package com.obnenor.unicorn.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class QteConfigDelegate: ReadOnlyProperty<RemoteConfig, QTEConfig> {
    override fun getValue(thisRef: RemoteConfig, property: KProperty<*>): QTEConfig {
        return thisRef.gandalfConfig.getObject(
            RemoteConfig.ConfigKey.QTE_BOOSTERS_CONFIG.key,
            QTEConfig::class.java
        ) ?: QTEConfig()
    }

}
