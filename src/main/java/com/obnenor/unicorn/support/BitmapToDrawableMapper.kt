/*
 * Wraps a rendered bitmap in a BitmapDrawable using the view's resources, with bitmap filtering
 * off so scaled pixels are not smoothed.
 */
package com.obnenor.unicorn.support

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View

internal class BitmapToDrawableMapper(private val view: View) : (Bitmap) -> BitmapDrawable {
    override fun invoke(it: Bitmap): BitmapDrawable {
        return BitmapDrawable(view.context.resources, it).apply {
            paint.isFilterBitmap = false
        }
    }
}
