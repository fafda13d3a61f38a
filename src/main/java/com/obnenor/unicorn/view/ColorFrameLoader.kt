/*
 * Decodes nine color frame drawables from the view's resources in numeric order and appends a 1x1
 * bitmap, returning ten bitmaps per invoke. Each call decodes them again, and nothing is cached
 * here.
 */
package com.obnenor.unicorn.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.obnenor.unicorn.R

internal class ColorFrameLoader(private val view: ColorItemView) : () -> List<Bitmap> {

    /**
     * List order is the frame order callers receive; the last entry is filled by eraseColor(0), so
     * its one pixel is fully transparent.
     */
    override fun invoke(): List<Bitmap> =
        listOf(
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00001),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00002),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00003),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00004),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00005),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00006),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00007),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00008),
            BitmapFactory.decodeResource(view.resources, R.drawable.frame_colors_00009),
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(0) }
        )
}
