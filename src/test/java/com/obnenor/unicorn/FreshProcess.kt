package com.obnenor.unicorn

import app.platform.AppTrackers
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Robolectric keeps one class loader for many tests, where each start of the app on a device is a
 * new process: before each test's App starts, the trackers App makes once per process are dropped.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val made = AppTrackers::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        (made.get(AppTrackers) as AtomicBoolean).set(false)
    }
}
