/*
 * Bundles the app context with application and user settings and exposes device details derived
 * from that context. The Device is built once when the config is created, while deviceId and
 * appVersion are looked up again through AppInstallChecker on every access.
 */
package com.obnenor.gandalf.storage

import android.content.Context
import com.obnenor.gandalf.model.config.Application
import com.obnenor.gandalf.model.config.Device
import com.obnenor.gandalf.model.config.User
import com.obnenor.gandalf.utils.device.AppInstallChecker

internal data class GandalfConfig(
    val context: Context,
    val application: Application,
    val user: User,
    var turnOffGeoIP: Boolean?
) {
    /**
     * Declared in the body, so the data-class equals and hashCode ignore it, and copy builds a
     * fresh Device.
     */
    val device: Device = Device(context)

    val deviceId: String
        get() = AppInstallChecker.getDeviceId(context)

    val appVersion: String
        get() = AppInstallChecker.getAppVersion(context)
}
