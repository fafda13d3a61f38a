/*
 * Decides whether any activity of the application is visible by counting started activities, and
 * publishes only the visible and hidden edges as Booleans. The stream does not replay, so
 * subscribers see only transitions made after they subscribe. Callbacks are registered in the
 * constructor, so counting starts as soon as the object is built.
 */
package app.lifecycle

import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import android.app.Activity
import android.app.Application
import app.lifecycle2.ActivityCallbacks
import io.reactivex.Observable

class ForegroundTracker(private val application: Application) : ActivityCallbacks {

    /**
     * Example: A starts (1, foreground event), B starts (2), A stops (1, no event), B stops (0,
     * background event).
     */
    private var startedCount = 0

    private var inForeground = false
    private val foregroundSubject: PublishSubject<Boolean> = PublishSubject.create()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun foregroundState(): Observable<Boolean> {
        return foregroundSubject
    }

    private fun updateForeground(inForeground: Boolean) {
        this.inForeground = inForeground
        this.foregroundSubject.onNext(inForeground)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            Timber.d("App is on foreground")
            updateForeground(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            Timber.d("App is on background")
            updateForeground(false)
        }
    }
}
