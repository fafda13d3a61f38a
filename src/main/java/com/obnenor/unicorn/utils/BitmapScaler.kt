/*
 * Scales a bitmap so that one side matches its bound, choosing the side from the bitmap's
 * orientation and the mode, then optionally recycles the source.
 */
package com.obnenor.unicorn.utils

import android.graphics.Bitmap

object BitmapScaler {

    fun scaleBitmap(
        image: Bitmap,
        maxWidth: Int,
        maxHeight: Int,
        mode: Int,
        recycleSource: Boolean = true,
        replaceColor: Int? = null
    ): Bitmap {
        // Non-positive bounds return the input as is and skip recycling, so the caller still holds
        // a live bitmap.
        if (maxHeight <= 0 || maxWidth <= 0) {
            return image
        }
        // Mode 1 fits the longer side: 400x200 is scaled to maxWidth. Any other mode fits the
        // shorter side, and square images count as tall.
        val bitmap = if (mode == 1) {
            if (image.width > image.height) {
                BitmapUtils.scaleToWidth(image, maxWidth, replaceColor)
            } else {
                BitmapUtils.scaleToHeight(image, maxHeight, replaceColor)
            }
        } else {
            if (image.width > image.height) {
                BitmapUtils.scaleToHeight(image, maxHeight, replaceColor)
            } else {
                BitmapUtils.scaleToWidth(image, maxWidth, replaceColor)
            }
        }
        // The scaled result is always a new bitmap, so recycling the source here leaves it intact.
        if (recycleSource) {
            image.recycle()
        }
        return bitmap
    }
}
