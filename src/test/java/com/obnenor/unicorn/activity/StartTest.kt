package com.obnenor.unicorn.activity

import android.view.View
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.fragments
import com.obnenor.unicorn.AppDriver.idle
import com.obnenor.unicorn.AppDriver.launch as start
import com.obnenor.unicorn.R
import com.obnenor.unicorn.intro.OnBoardingFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The start through App and MainActivity as the manifest joins them: splash, consent, the three
 * onboarding slides, home. Consent is asked until it is given, and onboarding until it is done.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartTest {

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

    @Test
    fun aFrameDeliveredAsTheSlideClosesIsDropped() {
        val activity = start()
        activity.findViewById<View>(R.id.btnAccept).performClick()
        idle()
        val slide = activity.fragments().filterIsInstance<OnBoardingFragment>().single()
        slide.onNewFrame(null)
        // The slide's view goes before the main looper runs the frame's posted block.
        slide.parentFragmentManager.beginTransaction().remove(slide).commitNow()
        idle()
    }
}
