/*
 * Copies each field of a CameraConfig onto a legacy Camera.Parameters object in place and returns
 * that same object. Nothing reaches the camera until the caller passes the parameters to
 * Camera.setParameters. Flash, focus and antibanding values are converted by mapper objects. ISO
 * has no dedicated setter, so it is written under the first of several keys that the parameters
 * already contain.
 */
package camera2

import android.hardware.Camera
import model.AdProgressState
import model.AdSessionInfo
import model.GameEntry
import model.Picture
import model.PreviewResolution
import config.CameraConfig
import mappers.AntibandingMapper
import mappers.FlashModeMapper
import mappers.FocusModeMapper

private fun applyExposure(value: Int, p: Camera.Parameters){ p.exposureCompensation = value }
private fun applyJpegQuality(value: Int, p: Camera.Parameters){ p.jpegQuality = value }
private fun applyPreviewSize(value: PreviewResolution, p: Camera.Parameters){p.setPreviewSize(value.width, value.height)}
private fun applyPictureSize(value: PreviewResolution, p: Camera.Parameters){p.setPictureSize(value.width, value.height)}
private fun applyPreviewFpsRange(value: GameEntry, p: Camera.Parameters){p.setPreviewFpsRange(value.min, value.max)}
private fun applyFocusMode(value: Picture, p: Camera.Parameters){ p.focusMode= FocusModeMapper.focusMode(value)}
private fun applyFlashMode(value: AdProgressState, p: Camera.Parameters){ p.flashMode=FlashModeMapper.flashMode(value)}
private fun applyAntibanding(value: AdSessionInfo, p: Camera.Parameters){ p.antibanding=AntibandingMapper.antibanding(value) }

/**
 * List order sets priority: if both iso and iso-speed are present, iso is the key that gets
 * written.
 */
private val isoKeys = listOf("iso", "iso-speed", "nv-picture-iso")

// Returns the first ISO key present in the given parameters, if any.
private fun findIsoKey(p: Camera.Parameters): String? {
    for (key in isoKeys) {
        if (p.get(key) != null) return key
    }
    return null
}

/**
 * A null ISO, or parameters that contain none of the keys, leaves ISO unchanged.
 */
private fun applyIso(value: Int?, p: Camera.Parameters) {
    if (value == null) return
    val key = findIsoKey(p) ?: return
    p[key] = value
}
private fun applyAll(s: CameraConfig, p: Camera.Parameters) {
    applyFlashMode(s.flashMode, p)
    applyFocusMode(s.focusMode, p)
    applyJpegQuality(s.jpegQuality, p)
    applyExposure(s.exposure, p)
    applyAntibanding(s.antibanding, p)
    applyPreviewFpsRange(s.previewFpsRange, p)
    applyPreviewSize(s.previewSize, p)
    applyIso(s.iso, p)
    applyPictureSize(s.pictureSize, p)
}

/**
 * Returns the same object it mutates, so the call can be chained.
 */
fun CameraConfig.applySettings(params: Camera.Parameters): Camera.Parameters {
    applyAll(this,params)
    return params
}
