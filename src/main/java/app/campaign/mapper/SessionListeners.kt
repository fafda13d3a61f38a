package app.campaign.mapper

import android.annotation.SuppressLint
import session.SessionManager

/**
 * Runs an action at each new session: each foreground event of [SessionManager] (the first launch
 * and every return after the background timeout). The subscription lives as long as the app.
 */
object SessionListeners {
    @SuppressLint("CheckResult")
    fun observe(sessionManager: SessionManager, action: () -> Unit) {
        sessionManager.getForegroundEvents().subscribe { action() }
    }

    fun onSessionStart(sessionManager: SessionManager, action: () -> Unit) = observe(sessionManager, action)
}
