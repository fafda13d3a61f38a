/*
 * Process-wide logger that writes to Android Log under the tag "[Gandalf]". A single enabled flag,
 * on by default, silences both debug and error output once setEnabled(false) is called.
 */
package com.obnenor.gandalf.utils

import android.util.Log

object GandalfLogger {

    private val TAG = "[Gandalf]"

    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun debug(message: String) {
        if (!enabled) return

        Log.d(TAG, message)
    }

    fun error(message: String, e: Throwable? = null) {
        if (!enabled) return

        if (e != null) {
            Log.e(TAG, message, e)
        } else {
            Log.e(TAG, message)
        }
    }
}
