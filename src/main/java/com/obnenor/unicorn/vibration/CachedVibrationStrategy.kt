/*
 * Vibrates through VibrationEffect objects, building each type's effect once and reusing it
 * afterwards. Needs API 26, which VibrationManager checks before choosing it.
 */
package com.obnenor.unicorn.vibration

import android.annotation.TargetApi
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

@TargetApi(Build.VERSION_CODES.O)
internal class CachedVibrationStrategy : VibrationStrategy {

    /**
     * One slot per VibrationType, indexed by ordinal; null means the effect is not yet built.
     */
    private val effects = arrayOfNulls<VibrationEffect>(VibrationType.values().size)

    private fun createEffect(type: VibrationType): VibrationEffect {
        return when (type) {
            // Durations are in milliseconds at the device's default strength.
            VibrationType.Short -> VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE)
            VibrationType.Medium -> VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
            VibrationType.Long -> VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
        }
    }

    private fun getEffect(type: VibrationType): VibrationEffect {
        var result = effects[type.ordinal]
        if (result == null) {
            result = createEffect(type)
            effects[type.ordinal] = result
        }

        return result
    }

    override fun vibrate(systemVibrator: Vibrator, type: VibrationType) {
        try {
            systemVibrator.vibrate(getEffect(type))
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }
}
