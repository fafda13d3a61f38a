package analytics3

import core.AnalyticsContext
import core.contextProvider
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile
private var instance: FirebaseAnalytics? = null
private val lock = Any()

internal val AnalyticsContext.analytics: FirebaseAnalytics
    get() {
        // Checked again under the lock so that two threads passing the first check create only one
        // instance.
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = FirebaseAnalytics.getInstance(AnalyticsContext.contextProvider.context)
                }
            }
        }
        return instance!!
    }
