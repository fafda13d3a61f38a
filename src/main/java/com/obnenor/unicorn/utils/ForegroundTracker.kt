/*
 * Once register is called, tracks whether the app has any started activity by counting lifecycle
 * callbacks from every activity, and separately counts only MainActivity instances. Counters rise
 * on create and start and fall on destroy and stop. A state subject turns true only when its
 * counter goes from 0 to 1, and false when it returns to 0, so observers see one change per
 * transition rather than one per activity. observe exposes the started state, and new subscribers
 * get the current value straight away.
 */
package com.obnenor.unicorn.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obnenor.unicorn.activity.MainActivity
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.lifecycle2.ActivityCallbacks
import javax.inject.Singleton

@Singleton
class ForegroundTracker : ActivityCallbacks {
    private var startedCount: Int = 0
    private var createdCount: Int = 0
    private var ownStartedCount: Int = 0
    private var ownCreatedCount: Int = 0

    /**
     * The resumed state follows whichever pause or resume call came last; it is not a count.
     */
    private val resumedState = BehaviorSubject.createDefault(false)
    private val startedState = BehaviorSubject.createDefault(false)
    private val createdState = BehaviorSubject.createDefault(false)

    private val ownResumedState = BehaviorSubject.createDefault(false)
    private val ownStartedState = BehaviorSubject.createDefault(false)
    private val ownCreatedState = BehaviorSubject.createDefault(false)

    private fun isOwnActivity(activity: Activity) = activity is MainActivity

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }


    fun observe(onlyOwnActivities: Boolean = false): Observable<Boolean> =
        if (onlyOwnActivities) ownStartedState else startedState

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (++createdCount == 1) createdState.onNext(true)

        if (isOwnActivity(activity)) {
            if (++ownCreatedCount == 1) ownCreatedState.onNext(true)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (--createdCount == 0) createdState.onNext(false)

        if (isOwnActivity(activity)) {
            if (--ownCreatedCount == 0) ownCreatedState.onNext(false)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        resumedState.onNext(false)
        if (isOwnActivity(activity)) ownResumedState.onNext(false)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedState.onNext(true)
        if (isOwnActivity(activity)) ownResumedState.onNext(true)
    }

    override fun onActivityStarted(activity: Activity) {
        // With two activities started, the count goes to 1 and then 2, but only the first emits
        // true; stopping both emits false only when the count is back at 0.
        if (++startedCount == 1) startedState.onNext(true)

        if (isOwnActivity(activity)) {
            if (++ownStartedCount == 1) ownStartedState.onNext(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) startedState.onNext(false)

        if (isOwnActivity(activity)) {
            if (--ownStartedCount == 0) ownStartedState.onNext(false)
        }
    }
}
