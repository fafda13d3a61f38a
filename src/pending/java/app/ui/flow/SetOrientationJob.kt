/*
 * Locks the activity's screen orientation from a forced orientation string or from the current
 * display. The values portrait and landscape win outright. Otherwise, if the screen did not start
 * in portrait, the current rotation and pixel size pick a fixed orientation matching what is on
 * screen now. The value none frees the sensor only when the screen started in portrait.
 */
package app.ui.flow

import android.content.pm.ActivityInfo
import android.util.DisplayMetrics
import android.view.Surface
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * The suppression covers defaultDisplay and getMetrics, which are deprecated on newer Android
 * versions.
 */
@Suppress("DEPRECATION")
fun SetOrientationJob(
    forcedOrientation: String,
    viewController: DraraTixBaseViewController,
    initiallyInPortrait: Boolean,
) {
    when {
        forcedOrientation == "portrait" -> viewController.orientationController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Sensor landscape lets the device flip between both landscape sides, while the branch
        // above fixes a single portrait.
        forcedOrientation == "landscape" -> viewController.orientationController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        // Reached for any forced value other than the two above, none included, when the screen
        // did not start in portrait.
        !initiallyInPortrait -> {
            val windowManager = viewController.activity.windowManager
            val rotation = windowManager.defaultDisplay.rotation
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            // The natural orientation is portrait when the screen is taller at rotation 0 or 180,
            // or wider at rotation 90 or 270. For example, rotation 90 at 2400x1080 counts as
            // natural portrait and yields LANDSCAPE.
            val orientation = when {
                // The device's natural orientation is portrait
                ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                        && height > width)
                        || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                        && width > height) -> when (rotation) {
                    Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    else -> {
                        DraraTixLog.e("Unknown screen orientation. Defaulting to portrait.")
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                else -> when (rotation) {
                    // On a natural-landscape screen, such as 1920x1200 at rotation 0, each
                    // rotation maps a quarter turn away from the portrait table above.
                    Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    else -> {
                        DraraTixLog.e("Unknown screen orientation. Defaulting to landscape.")
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
            }
            viewController.orientationController.setOrientation(orientation)
        }
        // Only reached when initiallyInPortrait is true. Any other unmatched string then leaves
        // the orientation unchanged.
        forcedOrientation == "none" -> viewController.orientationController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
    }
}
