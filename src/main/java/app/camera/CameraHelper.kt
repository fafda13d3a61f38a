/*
 * Camera helpers: one picks a device by lens position through a caller-supplied selector, the
 * other builds a configuration in which each non-null update field overrides the current value.
 */
package app.camera

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.hardware.CameraDevice

object  CameraHelper {

    @JvmStatic
    fun selectCamera(
        cameras: List<CameraDevice>,
        selector: (Iterable<LensPosition>) -> LensPosition?
    ): CameraDevice? {
        // Positions go into a set, so the selector sees each position once even when several
        // cameras share it.
        val lensMap = cameras.map { it.characteristics.lensPosition }.toSet()
        val selectedLens = selector.invoke(lensMap)
        // When several cameras share the chosen position, the first in list order wins; null if
        // none matches.
        return cameras.firstOrNull { it.characteristics.lensPosition == selectedLens }
    }

    // JPEG quality and anti-banding mode are left at the configuration's defaults.
    @JvmStatic
    fun mergeConfigurations(current: CameraConfiguration, new: UpdateConfiguration): CameraConfiguration {
        // A null update field keeps the current value; for example, an update with only flashMode
        // set copies the other seven fields from current.
        return CameraConfiguration(
            flashMode = new.flashMode ?: current.flashMode,
            focusMode = new.focusMode ?: current.focusMode,
            exposureCompensation = new.exposureCompensation ?: current.exposureCompensation,
            frameProcessor = new.frameProcessor ?: current.frameProcessor,
            previewFpsRange = new.previewFpsRange ?: current.previewFpsRange,
            sensorSensitivity = new.sensorSensitivity ?: current.sensorSensitivity,
            pictureResolution = new.pictureResolution ?: current.pictureResolution,
            previewResolution = new.previewResolution ?: current.previewResolution
        )
    }
}
