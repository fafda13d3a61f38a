/*
 * Base for helpers bound to one activity: init stores it and registers this object as its
 * lifecycle observer, so the activity's start, stop and destroy events reach the hooks below.
 */
package com.obnenor.unicorn.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

abstract class ActivityDepended : LifecycleObserver {
    protected var activity: AppCompatActivity? = null
        private set
    protected val compositeDisposable = CompositeDisposable()

    open fun init(activity: AppCompatActivity) {
        this.activity = activity
        activity.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected open fun onActivityStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected open fun onActivityStop() {

    }

    /**
     * Disposes every subscription added to compositeDisposable, then unregisters and drops the
     * activity so it is not kept after destruction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected open fun onDestroy() {
        compositeDisposable.dispose()
        activity?.lifecycle?.removeObserver(this)
        activity = null
    }
}
