package com.obnenor.unicorn.utils

import android.graphics.Typeface
import com.obnenor.unicorn.App

object PixelMazFont {
    /**
     * Loaded once, on first access; App.getInstance() must be non-null by then or !! throws.
     */
    private val typefaceLazy =  lazy {
        Typeface.createFromAsset(App.getInstance()!!.assets, "fonts/PixelMazCor-Regular.ttf")
    }
    val typeface: Typeface
        get() = typefaceLazy.value
}
