/*
 * Builds a PixelArtLayout in a bare activity and checks what it inflates and the zoom percents it
 * publishes. shownLayout gives the numbers layer a 400x400 size, attaches the layout at 400x400
 * and drains the main looper. Layout passes have therefore run before any test reads or zooms.
 */
package com.obnenor.unicorn.view

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The coloring canvas: its layers come from view_art_layout, and zoom is published as a percent within its limits. */
@RunWith(RobolectricTestRunner::class)
class PixelArtLayoutTest {

    private fun shownLayout(): PixelArtLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = PixelArtLayout(activity, null)
        // Sized before the layout joins the window, so the first layout pass already uses this
        // size.
        layout.getNumbersLayer().layoutParams = FrameLayout.LayoutParams(400, 400)
        activity.setContentView(layout, ViewGroup.LayoutParams(400, 400))
        // Drains the posted work so the layout is measured and laid out before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return layout
    }

    @Test
    fun inflatesItsLayers() {
        val layout = shownLayout()
        assertNotNull(layout.getDrawnLayer())
        assertNotNull(layout.container)
        assertNotNull(layout.secretLayer)
        assertEquals(layout.container, layout.getNumbersLayer().parent)
    }

    @Test
    fun zoomIsPublishedAsPercentOfTheLimits() {
        val layout = shownLayout()
        val percents = layout.getZoomPercentChangedObservable().test()

        layout.zoomTo(2f, false)
        // 10 is beyond the maximum and publishes 100.
        layout.zoomTo(10f, false)
        layout.maxZoom = 5f
        // The three values fit percent = (zoom - min) / (max - min) * 100 with a minimum of 1. For
        // example, after maxZoom becomes 5, zoom 4 gives (4-1)/(5-1) = 75.
        layout.zoomTo(4f, false)
        // Drained so that any percent posted to the main thread reaches the observer before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()

        percents.assertValues(50f, 100f, 75f)
    }
}
