/*
 * Counts activities that are started but not yet stopped, registering itself with the Application
 * on construction. It emits true on a PublishSubject when that count goes from zero to one, and
 * false when it returns to zero. Only transitions after subscribing reach a subscriber, since
 * nothing is replayed.
 */
package com.obnenor.core.lifecycle

import timber.log.Timber

import android.app.Activity
import android.app.Application
import com.obnenor.core.callbacks.LifecycleCallbacks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Observes the activities of the app and signals when it goes to foreground or background
 */
class ForegroundObserver(private val application: Application) :
    LifecycleCallbacks {

    // Last reported foreground state
    private var foreground = false

    /**
     * Number of activity starts minus stops seen since registration.
     */
    private var activeCount = 0

    private val foregroundSubject = PublishSubject.create<Boolean>()


    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun setForeground(value: Boolean) {
        foreground = value
        foregroundSubject.onNext(value)
    }

    fun getForegroundSubject(): Observable<Boolean> {
        return foregroundSubject
    }

    override fun onActivityStarted(activity: Activity) {
        ++activeCount
        // Only the 0-to-1 step emits, so moving from activity A to B (B starts at count 2, then A
        // stops back to 1) emits nothing.
        if (activeCount == 1) {
            Timber.d("App is on foreground")
            setForeground(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        --activeCount
        if (activeCount == 0) {
            Timber.d("App is on background")
            setForeground(false)
        }
    }
}
