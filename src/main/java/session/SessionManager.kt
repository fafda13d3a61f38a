/*
 * Turns activity lifecycle callbacks into two streams: visibility changes and new foreground
 * sessions. Started activities are tracked by class name. When the last one stops without a
 * configuration change, the stop time is stored and a hidden event is sent. On the next resume
 * that time decides whether a foreground event is due, and it is then cleared.
 */
package session

import android.app.Activity
import android.app.Application
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import app.core.utils.ActivityLifecycleListener

class SessionManager(app: Application) : ActivityLifecycleListener {
    private val foregroundEvents = PublishSubject.create<Unit>()
    private val visibilityEvents = PublishSubject.create<Boolean>()


    fun getVisibilityEvents(): Observable<Boolean> = visibilityEvents
    fun getForegroundEvents(): Observable<Unit> = foregroundEvents


    private val startedActivities = mutableListOf<String>()
    private var firstLaunch = true
    private var lastStoppedTime: Long = 0
    private var changingConfigurations = false
    private var backgroundTimeoutMillis = 2000L

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    fun setBackgroundTimeoutMillis(millis: Long) {
        backgroundTimeoutMillis = millis
    }

    /**
     * Sends both events once by hand and clears firstLaunch, so the next resume does not send a
     * second foreground event.
     */
    fun emitFirstLaunch() {
        if (!firstLaunch) return
        foregroundEvents.onNext(Unit)
        visibilityEvents.onNext(true)
        firstLaunch = false
    }

    // A new foreground event is sent on first launch or after a long enough stay in background
    override fun onActivityResumed(activity: Activity) {
        // A zero stop time means no background stop was recorded, so delta stays 0. For example,
        // stopped at t and resumed at t+3000 with the 2000 ms default gives 3000, which sends an
        // event.
        val delta = if (lastStoppedTime == 0L) 0L else System.currentTimeMillis() - lastStoppedTime
        if (firstLaunch || delta > backgroundTimeoutMillis) {
            foregroundEvents.onNext(Unit)
        }
        firstLaunch = false
        lastStoppedTime = 0
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities.add(activity.javaClass.name)
        changingConfigurations = false
        if (firstLaunch || lastStoppedTime > 0) visibilityEvents.onNext(true)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity.javaClass.name)
        if (startedActivities.size == 0) {
            changingConfigurations = activity.isChangingConfigurations
            if (!changingConfigurations) {
                lastStoppedTime = System.currentTimeMillis()
                visibilityEvents.onNext(false)
            }
        }
    }

}
