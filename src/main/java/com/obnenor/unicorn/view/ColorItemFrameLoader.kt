/*
 * Decodes nine currency drawables from the view's resources into a fresh list on every call,
 * keeping their numbered order, and appends a 1x1 fully transparent ARGB bitmap as the tenth
 * entry.
 */
package com.obnenor.unicorn.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.obnenor.unicorn.R

internal class ColorItemFrameLoader(private val view: ColorItemView) : () -> List<Bitmap> {
    override operator fun invoke(): List<Bitmap> {
        // Each invocation decodes new bitmaps, so the caller owns the returned list and decides
        // when to recycle it; the transparent bitmap always sits at index 9.
        return listOf(
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_1),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_2),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_3),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_4),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_5),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_6),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_7),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_8),
            BitmapFactory.decodeResource(view.resources, R.drawable.currency_9),
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).also { it.eraseColor(0) }
        )
    }
}
