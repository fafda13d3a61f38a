// Stand-in for Fotoapparat's loggers: where the camera's log lines go.
package io.fotoapparat.log

import android.util.Log

interface Logger {
    fun log(message: String)
}

fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}

/** Sends each line to every logger given. */
fun loggers(vararg loggers: Logger): Logger = object : Logger {
    override fun log(message: String) {
        loggers.forEach { it.log(message) }
    }
}
