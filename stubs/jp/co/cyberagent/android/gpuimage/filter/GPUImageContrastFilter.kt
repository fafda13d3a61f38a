// Stand-in for GPUImage's contrast filter: spreads each channel away from mid-grey by the contrast factor.
package jp.co.cyberagent.android.gpuimage.filter

class GPUImageContrastFilter(private val contrast: Float = 1.2f) : GPUImageFilter() {
    override fun apply(pixels: IntArray, width: Int, height: Int): IntArray =
        mapChannels(pixels) { r, g, b, out ->
            out[0] = (r - 0.5f) * contrast + 0.5f
            out[1] = (g - 0.5f) * contrast + 0.5f
            out[2] = (b - 0.5f) * contrast + 0.5f
        }
}
