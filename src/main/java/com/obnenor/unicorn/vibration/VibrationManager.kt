/*
 * Gives app code a medium vibration, resolving the system vibrator and the API-level strategy
 * lazily on first use.
 */
package com.obnenor.unicorn.vibration

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Vibrator

@SuppressLint("CheckResult")
class VibrationManager(private val context: Context) {

    private val vibrator: Vibrator by lazy {
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    private val strategy: VibrationStrategy by lazy {
        // Android 8.0 and later use effect objects; older versions fall back to plain durations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            CachedVibrationStrategy()
        else
            LegacyVibrationStrategy()
    }

    fun vibrateMedium() = vibrate(VibrationType.Medium)

    private fun vibrate(type: VibrationType) {
        strategy.vibrate(vibrator, type)
    }
}
