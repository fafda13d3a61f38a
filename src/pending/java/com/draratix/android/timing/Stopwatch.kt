/*
 * Sums paused-aware milliseconds from an injectable clock, device uptime by default: resume()
 * marks a start, pause() adds the interval since that mark to the total, and repeated calls of
 * either return early.
 */
package com.draratix.android.timing

/**
 * Tiny stop watch implementation to allow us to make use of [PausableClock]
 */
internal class Stopwatch(private val elapsedRealTime: () -> Long = ElapsedRealtimeSupplier) :
    PausableClock {

    private var running: Boolean = false

    private var startTime: Long = 0L

    private var accumulatedTime: Long = 0L

    override fun pause() {
        if (!running) {
            return
        }

        running = false
        accumulatedTime += elapsedRealTime() - startTime
    }

    override fun resume() {
        if (running) {
            return
        }
        running = true
        startTime = elapsedRealTime()
    }

    override fun elapsedTime(): Long {
        return if (running) {
            // Example: accumulated 500, started at 1000, clock now 1300, gives 800.
            accumulatedTime + elapsedRealTime() - startTime
        } else {
            accumulatedTime
        }
    }
}
