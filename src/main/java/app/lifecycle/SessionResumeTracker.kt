/*
 * Emits a resume event on the very first resume, and later whenever the app comes back after being
 * fully hidden for longer than a threshold. The time of a stop is recorded only when no activity
 * remains started, the stop is not a configuration change and it was not marked to skip. The next
 * resume compares against that time and then clears it.
 */
package app.lifecycle

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import java.lang.ref.WeakReference

class SessionResumeTracker(app: Application) : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0
    private var stoppedAtMillis: Long = 0
    private var changingConfigurations = false

    private var resumedActivity: WeakReference<Activity>? = null
    private var skipNextStop: Boolean = false

    private val resumeSubject: Subject<Unit> = PublishSubject.create()
    fun observeResumes(): Observable<Unit> = resumeSubject

    private var firstLaunch = true
    private var thresholdMillis: Long = 2_000

    init {
        app.registerActivityLifecycleCallbacks(this)
    }


    /**
     * Each activity start clears this flag, so it only skips a stop when set after the latest
     * start.
     */
    fun setSkipNextStop(skip : Boolean){
        skipNextStop = skip
    }

    fun setThresholdMillis(millis: Long) {
        thresholdMillis = millis
    }


    override fun onActivityPaused(activity: Activity) {
        resumedActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = WeakReference(activity)

        // Example with threshold 2000: stopped at 10000 and resumed at 12500 gives 2500, which
        // emits; resumed at 11500 gives 1500, which does not. With no recorded stop the gap is 0.
        val elapsed = if (stoppedAtMillis == 0L) {
            0L
        } else {
            System.currentTimeMillis() - stoppedAtMillis
        }

        if (firstLaunch || elapsed > thresholdMillis) {
            resumeSubject.onNext(Unit)
        }
        firstLaunch = false

        // Cleared so that a later resume without a newly recorded stop counts as no gap.
        stoppedAtMillis = 0
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        changingConfigurations = false
        skipNextStop = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            changingConfigurations = activity.isChangingConfigurations
            if (!changingConfigurations) {
                if (skipNextStop) {
                    skipNextStop = false
                } else {
                    stoppedAtMillis = System.currentTimeMillis()
                }
            }
        }
    }

    // Unused callbacks
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
