/*
 * Clock function returning milliseconds since boot, including deep sleep, from SystemClock.
 */
package timing

import android.os.SystemClock

val ElapsedRealtimeClock = object : Function0<Long> {
  override fun invoke(): Long {
    return SystemClock.elapsedRealtime()
  }
}
