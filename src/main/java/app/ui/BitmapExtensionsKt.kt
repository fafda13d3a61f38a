/*
 * Converts Bitmaps into pixel arrays, thumbnails and PixelGrid JSON.
 */
package app.ui

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import com.obnenor.unicorn.utils.BitmapUtils
import game.pixels.PixelGrid
import org.json.JSONObject

fun Bitmap.toPixelArray(recycleOriginal: Boolean): IntArray {
    return BitmapUtils.getPixels(this, recycleOriginal)
}

fun Bitmap.extractThumbnail(w: Int, h: Int, opt: Int): Bitmap {
    // Throws if ThumbnailUtils returns null.
    return ThumbnailUtils.extractThumbnail(this, w, h, opt)!!
}

fun Bitmap.toJsonObject(recycleAfter: Boolean): JSONObject {
    val json = PixelGrid.encode(BitmapUtils.getPixels(this), width, height)
    // Recycling happens only after encoding, so the caller must not touch the bitmap afterwards
    // when recycleAfter is true.
    if (recycleAfter) {
        recycle()
    }
    return json
}
