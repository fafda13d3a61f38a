package com.obnenor.core.callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * An extension of [Application.ActivityLifecycleCallbacks] with empty defaults, so implementers override only the callbacks they need
 */
interface LifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Every callback defaults to a no-op, so an implementer can override only start and stop and
     * still satisfy the full platform interface.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
