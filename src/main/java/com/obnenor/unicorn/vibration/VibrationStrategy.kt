/*
 * Common vibrate call, so VibrationManager can swap implementations by API level.
 */
package com.obnenor.unicorn.vibration

import android.os.Vibrator

internal interface VibrationStrategy {

    fun vibrate(systemVibrator: Vibrator, type: VibrationType)
}
