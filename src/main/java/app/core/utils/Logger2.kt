/*
 * Sends debug and error messages to the Android log under one fixed tag; one switch mutes
 * everything, e.g. after setEnabled(false) every call returns at once.
 */
package app.core.utils

import android.util.Log

object Logger2 {

    private var enabled = true

    fun debug(message: String) {
        if (!enabled) return
        Log.d("[Gandalf]", message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        if (!enabled) return
        when (throwable) {
            null -> {
                Log.e("[Gandalf]", message)
            }
            else -> {
                Log.e("[Gandalf]", message, throwable)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
