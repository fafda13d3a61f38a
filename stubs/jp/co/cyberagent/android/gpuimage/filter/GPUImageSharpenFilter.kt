// Stand-in for GPUImage's sharpen filter: each pixel minus its four neighbours, weighted by the sharpness.
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.Color

/**
 * Each channel is computed on the CPU, not in a shader, as the pixel × (1 + 4·sharpness) minus its
 * four neighbours × sharpness; neighbours past the border repeat the edge pixel.
 */
class GPUImageSharpenFilter(private val sharpness: Float = 0.0f) : GPUImageFilter() {
    override fun apply(pixels: IntArray, width: Int, height: Int): IntArray {
        val out = IntArray(pixels.size)
        val centre = 1f + 4f * sharpness
        for (y in 0 until height) {
            for (x in 0 until width) {
                val p = pixels[y * width + x]
                val left = pixels[y * width + maxOf(x - 1, 0)]
                val right = pixels[y * width + minOf(x + 1, width - 1)]
                val top = pixels[maxOf(y - 1, 0) * width + x]
                val bottom = pixels[minOf(y + 1, height - 1) * width + x]
                fun sharpen(c: (Int) -> Int) =
                    channel((c(p) * centre - (c(left) + c(right) + c(top) + c(bottom)) * sharpness) / 255f)
                out[y * width + x] = Color.argb(Color.alpha(p), sharpen(Color::red), sharpen(Color::green), sharpen(Color::blue))
            }
        }
        return out
    }
}
