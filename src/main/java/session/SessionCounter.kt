/*
 * Counts sessions in persistent storage by combining the session manager's foreground events with
 * a one-time start signal. Counting begins only after markStarted, and from then on each
 * foreground event increments both the total and the current session counters.
 */
package session

import android.annotation.SuppressLint
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import com.obnenor.gandalf.storage.GeneralPrefs as AppStorage

class SessionCounter(
    private val storage: AppStorage,
    private val sessionManager: SessionManager
) {
    private var started = false
    private val resumeEvents = PublishSubject.create<Boolean>()

    init {
        observeSessions()
    }

    private fun updateCounters() {
        if (started) {
            storage.setTotalSessionCount(storage.totalSessionCount() + 1)
            storage.setSessionCount(storage.sessionCount() + 1)
        }
    }

    // Every foreground event after the counter was started counts as a session
    @SuppressLint("CheckResult")
    private fun observeSessions() {
        // combineLatest waits until both sources have emitted, so foreground events seen before
        // markStarted are counted once, as the latest one, when the start signal arrives.
        Observable.combineLatest(
            sessionManager.getForegroundEvents(),
            resumeEvents,
            BiFunction<Unit, Boolean, Pair<Unit, Boolean>> { t1,
                         t2 -> t1 to t2 }).subscribe { updateCounters() }
    }

    fun sessionCount() = storage.sessionCount()


    fun markStarted() {
        if (started) return
        started = true
        resumeEvents.onNext(true)
    }
}
