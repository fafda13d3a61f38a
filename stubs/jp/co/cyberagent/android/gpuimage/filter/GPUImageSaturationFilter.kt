// Stand-in for GPUImage's saturation filter: moves each colour away from (or towards) its grey luminance.
package jp.co.cyberagent.android.gpuimage.filter

class GPUImageSaturationFilter(private val saturation: Float = 1.0f) : GPUImageFilter() {
    override fun apply(pixels: IntArray, width: Int, height: Int): IntArray =
        mapChannels(pixels) { r, g, b, out ->
            val luminance = 0.2125f * r + 0.7154f * g + 0.0721f * b
            out[0] = luminance + (r - luminance) * saturation
            out[1] = luminance + (g - luminance) * saturation
            out[2] = luminance + (b - luminance) * saturation
        }
}
