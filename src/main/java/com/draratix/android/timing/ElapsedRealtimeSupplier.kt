package com.draratix.android.timing

import android.os.SystemClock

/**
 * Implementation for getting elapsed real time using
 * [android.os.SystemClock]
 */
internal object ElapsedRealtimeSupplier : () -> Long {

    /**
     * Returns the time since the device booted in milliseconds
     */
    override fun invoke(): Long =
        SystemClock.elapsedRealtime()
}
