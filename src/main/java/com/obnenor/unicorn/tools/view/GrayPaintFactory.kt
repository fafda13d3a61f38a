/*
 * Creates a new anti-aliased gray Paint on each call, with bitmap filtering off so scaled bitmaps
 * stay unsmoothed.
 */
package com.obnenor.unicorn.tools.view

import android.graphics.Color
import android.graphics.Paint

internal object GrayPaintFactory : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            isFilterBitmap = false
        }
    }
}
