/*
 * Creates a new anti-aliased white text Paint using the pixel font loaded from the tool button's
 * context, at a 12 pixel text size, with bitmap filtering off.
 */
package com.obnenor.unicorn.tools.view

import android.graphics.Color
import android.graphics.Paint
import app.ui.loadPixelFont

internal class WhiteTextPaintFactory(private val toolButton: ToolButton) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 12.0f
            typeface = toolButton.context.loadPixelFont()
            isFilterBitmap = false
        }
    }
}
