// Connectivity check behind Context.isEnabled (written for BaseActivity's network receiver).
package com.obnenor.unicorn.utils

import android.content.Context
import com.obnenor.advertizer.common.isNetworkAvailable

object EnabledChecker {
    fun isEnabled(context: Context): Boolean = context.isNetworkAvailable()
}
