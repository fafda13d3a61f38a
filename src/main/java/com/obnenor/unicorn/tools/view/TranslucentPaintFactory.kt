/*
 * Creates a new anti-aliased black Paint with bitmap filtering off.
 */
package com.obnenor.unicorn.tools.view

import android.graphics.Color
import android.graphics.Paint

internal object TranslucentPaintFactory : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            // Alpha runs from 0 to 255, so 50 leaves the black about 20 percent opaque.
            alpha = 50
            isFilterBitmap = false
        }
    }
}
