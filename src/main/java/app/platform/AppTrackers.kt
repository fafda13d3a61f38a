package app.platform

import android.app.Application
import app.lifecycle.ForegroundTracker
import app.lifecycle.SessionResumeTracker
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the app-wide foreground and session trackers. [init] creates them
 * once; later calls do nothing.
 */
object AppTrackers {
    private val initialized = AtomicBoolean(false)

    /**
     * Both properties throw if read before init has run.
     */
    lateinit var foregroundManager: ForegroundTracker
        private set
    lateinit var sessionTracker: SessionResumeTracker
        private set

    fun init(app: Application) {
        // getAndSet checks and sets the flag in one atomic step, so even concurrent calls create
        // the trackers only once.
        if (initialized.getAndSet(true)) return
        foregroundManager = ForegroundTracker(app)
        sessionTracker = SessionResumeTracker(app)
    }
}
