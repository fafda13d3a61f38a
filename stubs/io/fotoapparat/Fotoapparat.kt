// Stand-in for Fotoapparat: opens one of the stand-in cameras, shows its solid-colour picture as the preview, hands preview frames to the frame processor and takes that picture as the photo.
package io.fotoapparat

import android.content.Context
import app.camera.CameraHelper
import app.camera.ThreadHelper
import app.threading.runOnMainThread
import camera.CameraException
import camera.LensPositionUnsupportedException
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.hardware.CameraDevice
import io.fotoapparat.log.Logger
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraRenderer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class Fotoapparat @JvmOverloads constructor(
    context: Context,
    private val view: CameraRenderer,
    private var lensPosition: LensPositionSelector = back(),
    scaleType: ScaleType = ScaleType.CenterCrop,
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    cameraErrorCallback: (CameraException) -> Unit = {},
    private val logger: Logger = loggers()
) {
    /** What a started camera was set to. */
    private class Session(val device: CameraDevice, val previewSize: Resolution, val pictureSize: Resolution, val fps: FpsRange)

    private val errorCallback = runOnMainThread(cameraErrorCallback)
    private var session: Session? = null
    private var frames: ScheduledFuture<*>? = null

    init {
        view.setScaleType(scaleType)
    }

    fun start() {
        if (session != null) return
        // The camera opens on the calling thread in this stub, while the library does its camera
        // work on a background thread.
        try {
            val device = CameraHelper.selectCamera(CameraDevice.available, lensPosition)
                ?: throw LensPositionUnsupportedException()
            val started = open(device, cameraConfiguration)
            session = started
            logger.log("Camera ${device.characteristics.cameraId} started, preview ${started.previewSize}")
            view.setPreviewPicture(device.picture(started.previewSize))
            startFrames(started)
        } catch (e: CameraException) {
            logger.log("Camera failed to start: ${e.message}")
            errorCallback(e)
        }
    }

    fun stop() {
        val stopped = session ?: return
        frames?.cancel(false)
        frames = null
        session = null
        view.setPreviewPicture(null)
        logger.log("Camera ${stopped.device.characteristics.cameraId} stopped")
    }

    /** A running camera is closed and the new one started at once. */
    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        this.lensPosition = lensPosition
        this.cameraConfiguration = cameraConfiguration
        if (session != null) {
            stop()
            start()
        }
    }

    fun updateConfiguration(newConfiguration: UpdateConfiguration) {
        cameraConfiguration = CameraHelper.mergeConfigurations(cameraConfiguration, newConfiguration)
        // This stub restarts a running camera, which blanks the preview and restarts frames, while
        // the library applies new settings to the open camera.
        if (session != null) {
            stop()
            start()
        }
    }

    /** The photo is null when the camera is not started. */
    fun takePicture(): PhotoResult {
        val current = session ?: return PhotoResult(CompletableFuture.completedFuture(null))
        logger.log("Taking picture ${current.pictureSize}")
        return PhotoResult(ThreadHelper.getTaskExecutor().submit<BitmapPhoto?> {
            // Rotation is always 0 here, where the library gives the rotation the photo needs for
            // display.
            BitmapPhoto(current.device.picture(current.pictureSize), 0)
        })
    }

    /** Every selector must find a value among what the camera offers, or the camera fails to start. */
    private fun open(device: CameraDevice, configuration: CameraConfiguration): Session {
        fun <T> required(what: String, value: T?): T =
            value ?: throw CameraException("The camera offers no $what that the configuration accepts.")
        required("flash mode", configuration.flashMode(device.flashModes))
        required("focus mode", configuration.focusMode(device.focusModes))
        required("JPEG quality", configuration.jpegQuality(device.jpegQualityRange))
        required("anti-banding mode", configuration.antiBandingMode(device.antiBandingModes))
        configuration.exposureCompensation?.let { required("exposure compensation", it(device.exposureCompensationRange)) }
        configuration.sensorSensitivity?.let { required("sensor sensitivity", it(device.sensorSensitivities)) }
        return Session(
            device,
            required("preview resolution", configuration.previewResolution(device.previewResolutions)),
            required("picture resolution", configuration.pictureResolution(device.pictureResolutions)),
            required("preview frame rate", configuration.previewFpsRange(device.previewFpsRanges))
        )
    }

    private fun startFrames(session: Session) {
        val processor = cameraConfiguration.frameProcessor ?: return
        // Frames come from a timer, not the camera: max is in thousandths of a frame per second,
        // so 10000 gives a frame every 100 ms.
        val periodMs = 1_000_000L / session.fps.max
        frames = frameExecutor.scheduleAtFixedRate({
            processor(session.device.previewFrame(session.previewSize))
        }, 0, periodMs, TimeUnit.MILLISECONDS)
    }

    private companion object {
        val frameExecutor = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "Fotoapparat frames").apply { isDaemon = true }
        }
    }
}
