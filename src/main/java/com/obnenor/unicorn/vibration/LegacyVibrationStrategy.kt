/*
 * Vibrates with the pre-API 26 duration call, using the same 10, 50 and 500 millisecond lengths as
 * the cached strategy.
 */
package com.obnenor.unicorn.vibration

import android.os.Vibrator

@Suppress("DEPRECATION")
internal class LegacyVibrationStrategy: VibrationStrategy {

    override fun vibrate(systemVibrator: Vibrator, type: VibrationType) {
        val time = when(type) {
            VibrationType.Short -> 10L
            VibrationType.Medium -> 50L
            VibrationType.Long -> 500L
        }
        systemVibrator.vibrate(time)
    }
}
