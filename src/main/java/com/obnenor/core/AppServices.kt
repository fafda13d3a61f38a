/*
 * Holds process-wide foreground and session helpers built from the Application; init has to run
 * before either property is read, because reading an unset lateinit throws.
 */
package com.obnenor.core

import android.app.Application
import com.obnenor.core.lifecycle.ForegroundObserver
import com.obnenor.core.lifecycle.SessionTimer
import java.util.concurrent.atomic.AtomicBoolean

object AppServices {
    
    lateinit var foregroundManager: ForegroundObserver
        private set
    lateinit var sessionTracker: SessionTimer
        private set
    private val initialized = AtomicBoolean(false)

    fun init(app: Application) {
        // getAndSet lets only the first call build the helpers; every later call returns at once.
        if (initialized.getAndSet(true)) return

        foregroundManager = ForegroundObserver(app)
        sessionTracker = SessionTimer(app)
    }
}
