/*
 * Sums time across start/stop intervals using an injectable millisecond clock, adding the live
 * interval while running; repeated start or stop calls are ignored.
 */
package timing

class PausableStopwatch(
  private val elapsedRealTime: () -> Long = ElapsedRealtimeClock
) : ElapsedTimer {
  private var accumulatedMillis = 0L
  private var running = false
  private var startMillis = 0L

  override val elapsedMillis: Long
    get() = if (running) accumulatedMillis + (elapsedRealTime() - startMillis) else accumulatedMillis

  override fun start() {
    if (!running) {
      running = true
      startMillis = elapsedRealTime()
    }
  }

  override fun stop() {
    if (running) {
      running = false
      // running is already false, so elapsedMillis yields only accumulatedMillis here; reordering
      // would count the interval twice.
      accumulatedMillis = elapsedMillis + (elapsedRealTime() - startMillis)
    }
  }
}
