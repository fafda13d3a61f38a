/*
 * Lifecycle callbacks with empty defaults for the created, started, stopped and save-state events,
 * so implementers need only supply onActivityResumed, onActivityPaused and onActivityDestroyed.
 */
package com.obnenor.gandalf.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
