/*
 * Registers for activity lifecycle callbacks when constructed and turns them into two RxJava
 * signals, a session resume signal and a foreground flag. When the last started activity stops
 * without a configuration change, the tracker records the time and emits false. The next start
 * emits true, and the next resume emits a session signal if the gap exceeded the timeout.
 * PublishSubjects replay nothing, so late subscribers miss earlier events.
 */
package com.obnenor.gandalf.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obnenor.gandalf.utils.ActivityCallbacks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class ActivityLifecycleTracker(app: Application) : ActivityCallbacks {
    private val resumeSignal = PublishSubject.create<Unit>()
    private val foregroundSignal = PublishSubject.create<Boolean>()

    /**
     * Holds class names, so two instances of one activity add two entries and each stop removes
     * one.
     */
    private val startedActivities = ArrayList<String>()

    //Last background time in milliseconds
    private var lastBackgroundTime = 0L

    private var sessionTimeout: Long = 2000L

    private var firstLaunch = true
    private var changingConfigurations = false

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    fun getForegroundState(): Observable<Boolean> {
        return foregroundSignal
    }

    fun getResumeSignalObservable(): Observable<Unit> {
        return resumeSignal
    }

    fun updateSessionTimeout(timeout: Long) {
        sessionTimeout = timeout
    }

    fun emitFirstLaunch() {
        if (firstLaunch) {
            resumeSignal.onNext(Unit)
            foregroundSignal.onNext(true)
            firstLaunch = false
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // A zero timestamp means the app has not gone to the background since the last resume.
        val backgroundTimeMillis = if (lastBackgroundTime == 0L)
            0L
        else
            System.currentTimeMillis() - lastBackgroundTime

        // With the 2000 ms default, coming back after 2500 ms emits a resume signal, but coming
        // back after 1500 ms does not.
        if (firstLaunch || backgroundTimeMillis > sessionTimeout) {
            resumeSignal.onNext(Unit)
        }

        firstLaunch = false
        lastBackgroundTime = 0L
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities.add(activity.javaClass.name)

        changingConfigurations = false

        if (firstLaunch || lastBackgroundTime > 0) {
            foregroundSignal.onNext(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity.javaClass.name)

        if (startedActivities.size == 0) {
            // A stop caused by a configuration change, such as a rotation, keeps the app counted
            // as foreground.
            changingConfigurations = activity.isChangingConfigurations

            if (!changingConfigurations) {
                lastBackgroundTime = System.currentTimeMillis()

                foregroundSignal.onNext(false)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
