/*
 * Drives one activity through background and foreground cycles and checks that the session count
 * rises only when the time spent in the background is longer than the SessionManager's timeout,
 * and that GeneralPrefs' stored total moves with it.
 */
package session

import android.app.Activity
import com.obnenor.gandalf.storage.GeneralPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionCounterTest {
    @Test
    fun onlyAReturnAfterTheBackgroundTimeoutStartsANewSession() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = GeneralPrefs(app, "1.0")
        val sessions = SessionManager(app)
        val counter = SessionCounter(prefs, sessions)
        val before = prefs.totalSessionCount() // the app's own start, counted by App
        counter.markStarted()

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, counter.sessionCount())

        // The default config's sessions interval (30 s) is not over yet.
        sessions.setBackgroundTimeoutMillis(30_000)
        activity.pause().stop().restart().resume()
        assertEquals(1, counter.sessionCount())

        sessions.setBackgroundTimeoutMillis(100)
        activity.pause().stop()
        // 150 ms in the background is past the 100 ms timeout, so the resume that follows counts
        // as a new session.
        Thread.sleep(150)
        activity.restart().resume()
        assertEquals(2, counter.sessionCount())
        // The stored total grows by both sessions, counted from the value read before markStarted.
        assertEquals(before + 2, prefs.totalSessionCount())
    }
}
