package com.obnenor.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference

/**
 * Timer for a session. Detects sessions.
 */
class SessionTimer(app: Application) : Application.ActivityLifecycleCallbacks {

    /**
     * A PublishSubject drops a session emitted before anyone subscribes, including the first
     * launch.
     */
    private val sessionSubject: Subject<Unit> = PublishSubject.create()

    private var firstLaunch = true

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    private var currentActivity: WeakReference<Activity>? = null

    fun getSessionSubject():Observable<Unit>{
        return sessionSubject
    }

    private var startedActivities = 0

    // If this is not zero, it's the time when the last activity was stopped
    private var stoppedAt = 0L;

    /** If configurations are changed, we should ignore background */
    private var changingConfigurations = false;

    /** If set, the next background is ignored **/
    private var ignoreNextBackground = false;

    fun setIgnoreNextBackground(ignore: Boolean) {
        ignoreNextBackground = ignore
    }

    private var timeoutMillis = 2000L

    fun setTimeoutMillis(timeout: Long) {
        timeoutMillis = timeout
    }



    /// Lifecycle callbacks

    override fun onActivityPaused(activity: Activity) {
        currentActivity = null
    }

    /**
     * A session is reported on the first resume, or when more than timeoutMillis passed in
     * background. Stopped at 10000 and resumed at 12500 with the default 2000 gives 2500 > 2000,
     * so it emits.
     */
    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)

        // stoppedAt stays zero when a background was skipped for a configuration change or an
        // ignore flag, so elapsed is 0 and no session is reported.
        val elapsed = if (stoppedAt == 0L) {
            0L
        } else {
            System.currentTimeMillis() - stoppedAt;
        }

        // Report if it is the firstLaunch or the timeout elapsed
        if (firstLaunch || elapsed > timeoutMillis) {
            sessionSubject.onNext(Unit);
        }

        firstLaunch = false

        // Reset until the app goes to background again
        stoppedAt = 0L
    }

    override fun onActivityStarted(activity: Activity) {
        ++startedActivities;

        // Reset it only when activity is started. It may have changed the state if it was background
        changingConfigurations = false
        // A flag set earlier is dropped here, so it only covers a background reached with no
        // activity start in between.
        ignoreNextBackground = false
    }

    override fun onActivityStopped(activity: Activity) {

        --startedActivities;

        if (startedActivities == 0) {
            // Rotation stops and restarts the activity, and this keeps that from counting as
            // background.
            changingConfigurations = activity.isChangingConfigurations

            if (!changingConfigurations) {
                if (!ignoreNextBackground) {
                    // It's neither changing configurations nor ignored. Assume we are in background
                    stoppedAt = System.currentTimeMillis()
                } else {
                    // Ignore and set to default again
                    ignoreNextBackground = false
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
