/*
 * Helpers for full-screen display: reading immersive flags and screen width, reporting the
 * cutout's top inset, and showing a dialog with hidden system bars.
 */
package com.obnenor.gandalf.utils.device

import android.app.Activity
import android.app.Dialog
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * True only when both flags are set on the decor view; either flag alone gives false.
 */
internal fun Activity.isImmersiveMode(): Boolean {
    return window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION &&
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

/**
 * Width in pixels from the default display.
 */
internal fun WindowManager.getScreenWidth() = Point().let {
    defaultDisplay.getSize(it)
    it.x
}

/**
 * Below API 28 no listener is installed, so apply never runs. From 28 on, apply gets the cutout's
 * top inset, or 0 without a cutout, and the insets are passed on unconsumed.
 */
internal fun View.setSafeInsetTopListener(apply: (Int) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        setOnApplyWindowInsetsListener { _, insets ->
            apply(insets.displayCutout?.safeInsetTop ?: 0)
            return@setOnApplyWindowInsetsListener insets
        }
    }
}

internal fun Dialog.showFullscreenDialog() {
    // The window is kept not focusable only while the dialog is being shown
    window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    // Applied before show, so the dialog opens with the bars already hidden. Sticky immersive mode
    // hides swiped-in bars again.
    window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LOW_PROFILE)

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Lets the dialog draw into the cutout along the short edges.
        window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }

    show()

    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
}
