// Stand-in for GPUImage's bilateral blur: a 9-tap Gaussian blur, across then down, whose taps count less the more their colour differs, so edges stay sharp.
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.Color
import kotlin.math.sqrt

class GPUImageBilateralBlurFilter(private val distanceNormalizationFactor: Float = 8.0f) : GPUImageFilter() {
    private val gaussian = floatArrayOf(0.05f, 0.09f, 0.12f, 0.15f, 0.18f, 0.15f, 0.12f, 0.09f, 0.05f)

    override fun apply(pixels: IntArray, width: Int, height: Int): IntArray {
        val across = pass(pixels, width, height, 1, 0)
        return pass(across, width, height, 0, 1)
    }

    private fun pass(pixels: IntArray, width: Int, height: Int, dx: Int, dy: Int): IntArray {
        val out = IntArray(pixels.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val centre = pixels[y * width + x]
                var r = 0f
                var g = 0f
                var b = 0f
                var total = 0f
                for (t in gaussian.indices) {
                    val sx = (x + (t - 4) * dx).coerceIn(0, width - 1)
                    val sy = (y + (t - 4) * dy).coerceIn(0, height - 1)
                    val sample = pixels[sy * width + sx]
                    val weight = gaussian[t] * (1f - minOf(distance(centre, sample) * distanceNormalizationFactor, 1f))
                    r += Color.red(sample) * weight
                    g += Color.green(sample) * weight
                    b += Color.blue(sample) * weight
                    total += weight
                }
                // The centre tap always counts, so total is never zero.
                out[y * width + x] = Color.argb(Color.alpha(centre), channel(r / total / 255f), channel(g / total / 255f), channel(b / total / 255f))
            }
        }
        return out
    }

    /** Euclidean distance of two colours, each channel taken as 0..1. */
    private fun distance(a: Int, b: Int): Float {
        val dr = (Color.red(a) - Color.red(b)) / 255f
        val dg = (Color.green(a) - Color.green(b)) / 255f
        val db = (Color.blue(a) - Color.blue(b)) / 255f
        return sqrt(dr * dr + dg * dg + db * db)
    }
}
