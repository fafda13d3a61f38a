/*
 * Helpers that put Activity windows and dialogs into sticky immersive fullscreen using the legacy
 * systemUiVisibility flags. configFullscreen adds keep-screen-on and no-limits layout flags,
 * replaces the visibility flags, and installs a listener. That listener calls applyImmersiveWindow
 * whenever the system clears FULLSCREEN. Both window functions catch any exception and log it with
 * Timber at debug level. The Activity and DialogFragment entry points do nothing and return null
 * when there is no window or dialog.
 */
package app.ui

import timber.log.Timber

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

fun Activity.fullscreenActivity() = window?.let { it.configFullscreen() }

fun DialogFragment.fullscreenDialogFragment() = dialog?.let { it.immersiveDialog() }

fun Dialog.immersiveDialog() {
    window?.let {
        // Nothing here clears this flag, so the dialog window stays non-focusable afterwards.
        it.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        it.configFullscreen()
    }
}

fun Window.configFullscreen() {
    try {
        run {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            // Plain assignment drops any visibility flags set earlier, unlike
            // applyImmersiveWindow.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )

            // Setting the listener replaces any earlier one on the decor view, so repeated calls
            // do not stack listeners.
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                // re-apply the immersive flags once the system has cleared them
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    applyImmersiveWindow()
                }
            }

        }
    } catch (e: Exception) {
        Timber.d(e)
    }
}

fun Activity.immersiveActivity() = window?.let { it.applyImmersiveWindow() }

fun Window.applyImmersiveWindow() {
    try {
        run {
            // The OR keeps whatever bits are already set and adds the immersive ones.
            decorView.systemUiVisibility =
                    decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LOW_PROFILE
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            )
        }

    } catch (e: Exception) {
        Timber.d(e)
    }
}
