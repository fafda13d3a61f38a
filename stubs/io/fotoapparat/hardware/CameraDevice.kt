// Stand-in for Fotoapparat's CameraDevice: a camera that sees one solid colour, offering a few sizes and modes.
package io.fotoapparat.hardware

import android.graphics.Bitmap
import android.graphics.Color
import io.fotoapparat.characteristic.Characteristics
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame

class CameraDevice(val characteristics: Characteristics, val color: Int) {

    val flashModes = listOf(Flash.Off, Flash.On)
    val focusModes = listOf(FocusMode.Fixed, FocusMode.Auto, FocusMode.ContinuousFocusPicture)
    val jpegQualityRange = 0..100
    val exposureCompensationRange = -2..2
    val previewFpsRanges = listOf(FpsRange(5000, 10000), FpsRange(10000, 10000))
    val antiBandingModes = listOf(AntiBandingMode.Auto, AntiBandingMode.HZ50, AntiBandingMode.None)
    val sensorSensitivities = listOf(100, 200, 400)
    val pictureResolutions = listOf(Resolution(320, 240), Resolution(640, 480))
    val previewResolutions = listOf(Resolution(160, 120), Resolution(320, 240))

    fun picture(size: Resolution): Bitmap =
        Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** The colour as an NV21 image: a plane of luma, then interleaved V and U for each 2x2 block. */
    fun previewFrame(size: Resolution): Frame {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val y = (0.299 * r + 0.587 * g + 0.114 * b).toInt().coerceIn(0, 255).toByte()
        val u = (-0.169 * r - 0.331 * g + 0.5 * b + 128).toInt().coerceIn(0, 255).toByte()
        val v = (0.5 * r - 0.419 * g - 0.081 * b + 128).toInt().coerceIn(0, 255).toByte()
        val lumaSize = size.width * size.height
        val image = ByteArray(lumaSize + 2 * ((size.width + 1) / 2) * ((size.height + 1) / 2))
        image.fill(y, 0, lumaSize)
        for (i in lumaSize until image.size step 2) {
            image[i] = v
            image[i + 1] = u
        }
        return Frame(size, image, 0)
    }

    companion object {
        /** A back camera that sees sky blue and a front camera that sees pink. */
        val available = listOf(
            CameraDevice(Characteristics(0, LensPosition.Back), Color.rgb(90, 160, 230)),
            CameraDevice(Characteristics(1, LensPosition.Front), Color.rgb(240, 150, 190))
        )
    }
}
