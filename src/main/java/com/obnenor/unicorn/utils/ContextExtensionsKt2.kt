package com.obnenor.unicorn.utils

import android.content.Context

/**
 * Recomputed on every read through EnabledChecker.
 */
val Context.isDeviceSupported: Boolean
    get() = EnabledChecker.isEnabled(this)
