package com.obnenor.unicorn.utils

import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect

object TextMeasurer {

    /**
     * The size of the text's bounds when drawn with the paint: x is the width, y the height.
     */
    fun measureText(text: String, paint: Paint): PointF {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        return PointF(bounds.width().toFloat(), bounds.height().toFloat())
    }
}
