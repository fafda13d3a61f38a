package com.obnenor.unicorn.utils

import android.graphics.Typeface
import com.obnenor.unicorn.App

object PixelFontHolder {
    /**
     * Loaded once, on first access; App.getInstance() must be non-null by then or this throws.
     */
    val typeface: Typeface by lazy {
        Typeface.createFromAsset(App.getInstance()!!.assets, "fonts/PixelMazCor-Regular.ttf")
    }
}
