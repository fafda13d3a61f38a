/*
 * Creates a new anti-aliased opaque black Paint on each call, with bitmap filtering off so scaled
 * bitmaps are not smoothed.
 */
package com.obnenor.unicorn.tools.view

import android.graphics.Color
import android.graphics.Paint

internal object BlackPaintFactory : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            isFilterBitmap = false
        }
    }
}
