// Stand-in for GPUImage: applies its filter to a bitmap on the CPU instead of through OpenGL.
package jp.co.cyberagent.android.gpuimage

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class GPUImage(context: Context) {
    private var filter: GPUImageFilter = GPUImageFilter()

    fun setFilter(filter: GPUImageFilter) {
        this.filter = filter
    }

    /** A new bitmap; the given one is left as it was. */
    fun getBitmapWithFilterApplied(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val filtered = filter.apply(pixels, width, height)
        return Bitmap.createBitmap(filtered, width, height, Bitmap.Config.ARGB_8888)
    }
}
