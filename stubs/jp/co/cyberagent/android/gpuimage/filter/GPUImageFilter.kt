// Stand-in for GPUImage's filter base class: the filter that passes pixels through unchanged.
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.Color

open class GPUImageFilter {
    /** Filters ARGB pixels, row by row; returns the filtered pixels. */
    open fun apply(pixels: IntArray, width: Int, height: Int): IntArray = pixels

    /** Maps each colour channel as a 0..1 value, keeping alpha. */
    protected inline fun mapChannels(pixels: IntArray, f: (r: Float, g: Float, b: Float, out: FloatArray) -> Unit): IntArray {
        val out = FloatArray(3)
        return IntArray(pixels.size) { i ->
            val p = pixels[i]
            f(Color.red(p) / 255f, Color.green(p) / 255f, Color.blue(p) / 255f, out)
            Color.argb(Color.alpha(p), channel(out[0]), channel(out[1]), channel(out[2]))
        }
    }

    protected fun channel(value: Float): Int = (value * 255f + 0.5f).toInt().coerceIn(0, 255)
}
