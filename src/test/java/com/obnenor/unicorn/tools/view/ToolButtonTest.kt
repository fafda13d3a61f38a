/*
 * Checks ToolButton's setters as rules on one another. Credit dropping to zero turns active off
 * unless premium is set, and premium pins progress at 100 against later values. Re-attaching the
 * button must leave it with a usable icon. Each test gets a fresh button from the field, built
 * with no attribute set.
 */
package com.obnenor.unicorn.tools.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.obnenor.unicorn.boosters.ToolManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tool button's state rules: running out of credit, and premium's unlimited use. */
@RunWith(RobolectricTestRunner::class)
class ToolButtonTest {
    private val button = ToolButton(RuntimeEnvironment.getApplication(), null)

    @Test
    fun runningOutOfCreditDeselectsUnlessPremium() {
        button.credit = 2
        button.active = true
        // Order matters: active must already be on when credit falls to 0 for the drop to switch
        // it off.
        button.credit = 0
        assertFalse(button.active)

        button.premium = true
        button.active = true
        // With premium set, the same drop to 0 leaves active on.
        button.credit = 0
        assertTrue(button.active)
    }

    @Test
    fun premiumPinsTheProgressRingFull() {
        button.hasProgress = true
        button.progress = 30
        button.premium = true
        assertEquals(100, button.progress)
        // A progress set after premium is overridden too, not only the value held before it.
        button.progress = 40
        assertEquals(100, button.progress)
    }

    @Test
    fun theIconIsLoadedAgainWhenTheButtonIsAttachedAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        button.tool = ToolManager.Tool.BOMB
        root.addView(button)
        // The button is detached and attached again before the icon is read, so a bitmap recycled
        // on detach and not loaded again fails the check.
        root.removeView(button)
        root.addView(button)
        // The icon is the first child, an ImageView. as? turns a drawable that is not a
        // BitmapDrawable into null, which fails the assertion.
        val icon = (button.getChildAt(0) as ImageView).drawable as? BitmapDrawable
        assertTrue(icon != null && !icon.bitmap.isRecycled)
    }
}
