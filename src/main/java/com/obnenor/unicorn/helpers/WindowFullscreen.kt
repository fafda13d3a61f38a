/*
 * Puts activities and dialogs into immersive fullscreen, and every entry point leads to
 * Window.configFullscreen. That function adds window flags, sets the system UI visibility bits and
 * installs a listener that calls hideSystemBars whenever the fullscreen bit is cleared.
 * hideSystemBars ORs the same hiding bits into the flags already set instead of replacing them.
 * Both functions log exceptions instead of throwing them.
 */
package com.obnenor.unicorn.helpers

import timber.log.Timber

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

fun Activity.enableFullscreen() = window?.configFullscreen()

/**
 * When the DialogFragment has no dialog yet, this does nothing.
 */
fun DialogFragment.enableFullscreen() = dialog?.enableFullscreen()

fun Dialog.enableFullscreen() {
    window?.let {
        // The dialog window is made not focusable, so it does not take key input focus and touches
        // outside it go to windows behind.
        it.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        it.configFullscreen()
    }
}

fun Window.configFullscreen() {
    try {
        // FLAG_KEEP_SCREEN_ON keeps the display awake while the window is visible, and
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds.
        addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar

        // upon interacting, UI visibility flags get reset to above, but listener will capture this and hide navigation again
        decorView.setOnSystemUiVisibilityChangeListener {
            // A cleared fullscreen bit is the signal to re-hide; other flag changes are ignored.
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                // Calls Window.hideSystemBars on this same window, which adds the hiding bits back
                // on top of whatever remains.
                hideSystemBars()
            }
        }
    } catch (ex: Exception) {
        Timber.e(ex)
    }
}

fun Activity.hideSystemBars() = window?.hideSystemBars()

fun Window.hideSystemBars() {
    try {
        decorView.apply {
            // Example: if only LAYOUT_STABLE was set, the result is exactly these seven bits; any
            // other bits already set are kept.
            systemUiVisibility = systemUiVisibility or (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }
    } catch (ex: Exception) {
        Timber.e(ex)
    }
}
