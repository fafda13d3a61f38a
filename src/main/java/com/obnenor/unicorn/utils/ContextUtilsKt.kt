/*
 * Makes EnabledChecker's per-context check available as a Context extension property.
 */
package com.obnenor.unicorn.utils

import android.content.Context

val Context.isEnabled: Boolean
    get() = EnabledChecker.isEnabled(this)
