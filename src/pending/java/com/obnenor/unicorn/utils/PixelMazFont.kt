package com.obnenor.unicorn.utils

import android.graphics.Typeface
import com.obnenor.unicorn.App

object PixelMazFont {
    /**
     * Loaded once, on first access; App.application must be set by then or !! throws.
     */
    private val typefaceLazy =  lazy {
        Typeface.createFromAsset(App.application!!.assets, "fonts/PixelMazCor-Regular.ttf")
    }
    val typeface: Typeface
        get() = typefaceLazy.value
}
