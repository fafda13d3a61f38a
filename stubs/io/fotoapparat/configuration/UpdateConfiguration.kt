// Stand-in for Fotoapparat's UpdateConfiguration: the selectors to change in a running session; null keeps the current one.
package io.fotoapparat.configuration

import io.fotoapparat.preview.FrameProcessor
import io.fotoapparat.selector.ExposureSelector
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.FpsRangeSelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.selector.SensorSensitivitySelector

data class UpdateConfiguration(
    val flashMode: FlashSelector? = null,
    val focusMode: FocusModeSelector? = null,
    val exposureCompensation: ExposureSelector? = null,
    val frameProcessor: FrameProcessor? = null,
    val previewFpsRange: FpsRangeSelector? = null,
    val sensorSensitivity: SensorSensitivitySelector? = null,
    val pictureResolution: ResolutionSelector? = null,
    val previewResolution: ResolutionSelector? = null
)
