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
 * The start through App and MainActivity as the manifest joins them: splash, consent, the three
 * onboarding slides, home. Consent is asked until it is given, and onboarding until it is done.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartTest {

    private fun idle(ms: Long = 100) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private fun MainActivity.at() = getNav().currentDestination?.id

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
        while (activity.at() in setOf(R.id.videoSplashFragment, R.id.splash) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            idle()
        }
        return activity
    }

    @Test
    fun firstStartGoesThroughConsentAndOnboardingToHome() {
        val activity = start()
        assertEquals(R.id.navMain, activity.at())
        activity.findViewById<View>(R.id.btnAccept).performClick()
        idle()
        assertEquals(R.id.navTeam, activity.at())
        // Each tap moves one slide on; the tap on the third ends onboarding.
        repeat(3) {
            activity.findViewById<View>(R.id.tvSkip).performClick()
            idle(700)
        }
        assertEquals(R.id.homeFragment, activity.at())

        assertEquals(R.id.homeFragment, start().at())
    }

    @Test
    fun consentIsAskedUntilGiven() {
        assertEquals(R.id.navMain, start().at())
        val second = start()
        assertEquals(R.id.navMain, second.at())
        second.findViewById<View>(R.id.btnAccept).performClick()
        idle()

        assertEquals(R.id.navTeam, start().at())
    }
}
