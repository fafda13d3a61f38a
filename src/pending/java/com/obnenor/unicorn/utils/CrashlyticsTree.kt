package com.obnenor.unicorn.utils

import aj.a_2
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsTree : a_2.b_2() {
    private fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * Priority is ignored, so every entry reaches Crashlytics. Only entries with a throwable also
     * record an exception.
     */
    override fun k(priority: Int, tag: String?, message: String, exception: Throwable?) {
        FirebaseCrashlytics.getInstance().log(message)
        exception?.also {
            recordException(it)
        }
    }
}
