package com.obnenor.unicorn.activity

import android.view.View
import android.widget.VideoView
import com.obnenor.unicorn.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The start through App and MainActivity as the manifest joins them: consent is asked on the
 * first start, and a start after it was given goes past it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartTest {

    private fun idle() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    /** Launches the manifest's launcher activity and waits until the splash screens are gone. */
    private fun start(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        idle()
        // No media plays here: the splash video ends at once.
        shadowOf(activity.findViewById<VideoView>(R.id.videoView)).onCompletionListener.onCompletion(null)
        // The splash screen waits three seconds on a background timer.
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.getNav().currentDestination?.id in setOf(R.id.videoSplashFragment, R.id.splash) &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            idle()
        }
        return activity
    }

    @Test
    fun consentIsAskedOnTheFirstStartOnly() {
        val first = start()
        assertEquals(R.id.navMain, first.getNav().currentDestination?.id)
        first.findViewById<View>(R.id.btnAccept).performClick()
        idle()
        assertEquals(R.id.navTeam, first.getNav().currentDestination?.id)

        assertEquals(R.id.navTeam, start().getNav().currentDestination?.id)
    }
}
