/*
 * Maps the display's current rotation constant to an Orientation, reading it fresh from the same
 * Display on every call.
 */
package app.orientation

import android.content.Context
import android.view.Surface
import device.Orientation

open class DisplayRotationDetector(context: Context) {

    private val display = DisplayProvider.getDisplay(context)

    open fun currentRotation(): Orientation {
        // Quarter turns map 90 to Landscape and 270 to ReverseLandscape; an unrecognised value
        // falls back to Portrait.
        return when(display.rotation) {
            Surface.ROTATION_90 -> Orientation.Horizontal.Landscape
            Surface.ROTATION_180 -> Orientation.Vertical.ReversePortrait
            Surface.ROTATION_270 -> Orientation.Horizontal.ReverseLandscape
            Surface.ROTATION_0 -> Orientation.Vertical.Portrait
            else -> Orientation.Vertical.Portrait
        }
    }
}
