/*
 * Bitmap extensions that hand the work to BitmapTransforms, ThumbnailUtils and PixelMap.
 */
package com.obnenor.unicorn.helpers

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import com.obnenor.unicorn.model.PixelMap
import com.obnenor.unicorn.utils.BitmapTransforms
import org.json.JSONObject

fun Bitmap.pixels(useAlpha: Boolean) = BitmapTransforms.getPixels(this, useAlpha)

/**
 * The !! throws if ThumbnailUtils returns null.
 */
fun Bitmap.extractThumbnail(w: Int, h: Int, options: Int): Bitmap = ThumbnailUtils.extractThumbnail(this, w, h, options)!!

fun Bitmap.toJson(recycle: Boolean): JSONObject {
    val pixelMap = PixelMap.encode(BitmapTransforms.getPixels(this), width, height)
    // Recycling happens only after the pixels have been encoded; the bitmap must not be drawn or
    // read afterwards.
    if (recycle) {
        recycle()
    }
    return pixelMap
}
