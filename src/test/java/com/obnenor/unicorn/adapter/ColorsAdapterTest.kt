/*
 * Feeds the palette adapter a pixel grid loaded from a shipped art file, two codes and a current
 * code. It then binds one view holder to each position in turn to check colour and selection.
 */
package com.obnenor.unicorn.adapter

import android.widget.FrameLayout
import game.pixels.PixelGrid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The palette: each row inflated from il_color shows its code's colour from the picture, and only the current code is selected. */
@RunWith(RobolectricTestRunner::class)
class ColorsAdapterTest {

    @Test
    fun rowsTakeThePictureColourAndFollowTheCurrentCode() {
        val context = RuntimeEnvironment.getApplication()
        val grid = PixelGrid("arts/cross.json", null).apply { load(context, true) }
        val adapter = ColorsAdapter().apply {
            setPixels(grid)
            swapData(listOf(0, 1))
            setCurrentColorCode(1)
        }
        // One holder is reused for both positions, so the second bind must also clear the
        // selection the first bind set.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        val item = holder.bindColorItem()

        adapter.onBindViewHolder(holder, 1)
        assertEquals(grid.getPaletteColor(1), item.color)
        assertTrue(item.isSelected)

        adapter.onBindViewHolder(holder, 0)
        assertEquals(grid.getPaletteColor(0), item.color)
        assertFalse(item.isSelected)
        // Code 5 is not among the swapped data [0, 1], so getIndex answers -1.
        assertEquals(-1, adapter.getIndex(5))
    }
}
