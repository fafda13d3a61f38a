/*
 * Turns activity lifecycle callbacks into boolean streams telling whether any activity, or any
 * MainActivity, is currently created, started or resumed. Once register adds it to the
 * Application, each create or start is paired with a destroy or stop that moves a counter. A
 * subject emits only when its counter crosses between zero and one, so subscribers see transitions
 * rather than every callback. Resumed state is not counted: each pause or resume pushes a value
 * directly.
 */
package com.obnenor.unicorn.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obnenor.core.callbacks.LifecycleCallbacks
import com.obnenor.unicorn.activity.MainActivity
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Singleton

@Singleton
class ActivityVisibilityTracker : LifecycleCallbacks {
    /**
     * Counts activities between onActivityStarted and onActivityStopped. For example, A starts (1,
     * emits true), B starts (2, silent), A stops (1, silent), B stops (0, emits false).
     */
    private var startedCount: Int = 0
    private var createdCount: Int = 0
    private var mainStartedCount: Int = 0
    private var mainCreatedCount: Int = 0

    /**
     * Each subject starts at false, so a new subscriber at once receives the latest state.
     */
    private val resumedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val startedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val createdSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val mainResumedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val mainStartedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val mainCreatedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private fun isMainActivity(activity: Activity) = activity is MainActivity

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    fun observeStarted(isMain: Boolean = false): Observable<Boolean> {
        // Subjects are returned as Observable, so callers can subscribe but cannot push values.
        return if (isMain) mainStartedSubject else startedSubject
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (++createdCount == 1) createdSubject.onNext(true)
        if (isMainActivity(activity)) {
            if (++mainCreatedCount == 1) mainCreatedSubject.onNext(true)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (--createdCount == 0) createdSubject.onNext(false)
        if (isMainActivity(activity)) {
            if (--mainCreatedCount == 0) mainCreatedSubject.onNext(false)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Pause and resume are not counted, so a switch from one activity to another emits false
        // and then true.
        resumedSubject.onNext(false)
        if (isMainActivity(activity)) {
            mainResumedSubject.onNext(false)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        resumedSubject.onNext(true)
        if (isMainActivity(activity)) {
            mainResumedSubject.onNext(true)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (++startedCount == 1) startedSubject.onNext(true)
        if (isMainActivity(activity)) {
            if (++mainStartedCount == 1) mainStartedSubject.onNext(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) startedSubject.onNext(false)
        if (isMainActivity(activity)) {
            if (--mainStartedCount == 0) mainStartedSubject.onNext(false)
        }
    }
}
