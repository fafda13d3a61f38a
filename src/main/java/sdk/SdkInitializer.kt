package sdk

import android.app.Application
import com.google.firebase.FirebaseApp
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts the outside SDKs that may run only after the user's consent: App.postInitSDK calls
 * initialize each time consent turns granted, so only the first call after start or terminate
 * does the work.
 */
object SdkInitializer {
    private val initialized = AtomicBoolean(false)

    fun initialize(app: Application) {
        if (initialized.getAndSet(true)) return
        FirebaseApp.initializeApp(app)
    }

    fun terminate() {
        initialized.set(false)
    }
}
