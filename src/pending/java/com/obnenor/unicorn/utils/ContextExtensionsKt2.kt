package com.obnenor.unicorn.utils

import android.content.Context

/**
 * Recomputed on every read through the shared DeviceChecks instance.
 */
val Context.isDeviceSupported: Boolean
    get() = DeviceChecks.Instance.isDeviceSupported(this)
