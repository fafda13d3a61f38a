/*
 * Lazily builds one process-wide FirebaseAnalytics from the default FirebaseApp's context and
 * exposes it as an extension on the Firebase object, using a volatile field and double-checked
 * locking.
 */
package analytics3

import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase as AnalyticsContext
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile
private var instance: FirebaseAnalytics? = null
private val lock = Any()

internal val AnalyticsContext.analytics: FirebaseAnalytics
    get() {
        if (instance == null) {
            synchronized(lock) {
                // Checked again under the lock so that two threads that both saw null create only
                // one instance.
                if (instance == null) {
                    instance = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
                }
            }
        }
        return instance!!
    }
