package util

import camera.GameEntry

object FpsRangeComparator : Comparator<GameEntry> {
    override fun compare(fpsRange1: GameEntry, fpsRange2: GameEntry): Int {
        // Orders by maximum fps first; equal maxima fall back to minimum fps.
        val maxFpsResult = fpsRange1.maxFps().compareTo(fpsRange2.maxFps())
        return if (maxFpsResult == 0) {
            fpsRange1.minFps().compareTo(fpsRange2.minFps())
        } else {
            return maxFpsResult
        }
    }
}
