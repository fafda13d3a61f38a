// Stand-in for GPUImage's filter group: its filters applied one after the other.
package jp.co.cyberagent.android.gpuimage.filter

class GPUImageFilterGroup : GPUImageFilter() {
    private val filters = mutableListOf<GPUImageFilter>()

    fun addFilter(filter: GPUImageFilter) {
        filters.add(filter)
    }

    override fun apply(pixels: IntArray, width: Int, height: Int): IntArray =
        filters.fold(pixels) { current, filter -> filter.apply(current, width, height) }
}
