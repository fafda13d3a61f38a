/*
 * A Timber tree that sends every log message to Crashlytics and also records any attached
 * throwable as a non-fatal exception.
 */
package com.obnenor.unicorn.utils

import timber.log.Timber
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsTree : Timber.Tree() {
    private fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * Priority and tag are ignored, so every level, including debug and verbose, reaches
     * Crashlytics.
     */
    override fun log(priority: Int, tag: String?, message: String, exception: Throwable?) {
        FirebaseCrashlytics.getInstance().log(message)
        exception?.also {
            recordException(it)
        }
    }
}
