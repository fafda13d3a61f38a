package util

import io.fotoapparat.parameter.FpsRange

object FpsRangeComparator : Comparator<FpsRange> {
    /**
     * Orders ranges by maximum fps and breaks ties by minimum, so an ascending sort puts the
     * highest maximum last.
     */
    override fun compare(fpsRange1: FpsRange, fpsRange2: FpsRange): Int {
        val maxFpsResult = fpsRange1.max.compareTo(fpsRange2.max)
        return if (maxFpsResult == 0) {
            fpsRange1.min.compareTo(fpsRange2.min)
        } else {
            return maxFpsResult
        }
    }
}
