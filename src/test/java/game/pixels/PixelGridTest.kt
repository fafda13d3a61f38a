/*
 * Checks PixelGrid against the bundled arts/cross.json: reading it, the fill rule, the bucket's
 * flood area, and saving progress to a file and reading it back. cross() builds a grid and loads
 * it at once. Passing a drawn file name makes the grid keep its progress under files/drawn with
 * that name.
 */
package game.pixels

import android.content.Context
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PixelGridTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    // arts/cross.json: a 16x16 green cross (code 0, arms 4 wide) on a pale ground (code 1)
    private fun cross(drawn: String? = null) = PixelGrid("arts/cross.json", drawn).apply { load(context, true) }

    @Test
    fun readsTheShippedPictureFile() {
        val grid = cross()
        assertEquals(16, grid.width)
        assertEquals(16, grid.height)
        assertEquals(256, grid.pixelCount)
        // (7,0) is in the vertical arm at the top edge, and (0,0) is in the ground.
        assertEquals(0, grid.getPixel(7, 0).necessaryColorCode)
        assertEquals(1, grid.getPixel(0, 0).necessaryColorCode)
        assertEquals(Color.rgb(25, 153, 76), grid.getPaletteColor(0))
        assertEquals(0, grid.completionPercent)
        assertEquals(0, grid.getNextColorCode(0))
    }

    @Test
    fun onlyTheRightColourCountsAndADrawnPixelStaysLocked() {
        val grid = cross()
        // (0,0) needs code 1, so a fill with 0 is refused and leaves the pixel undrawn.
        assertFalse(grid.fillPixel(0, 0, 0))
        assertTrue(grid.fillPixel(0, 0, 1))
        // Once the pixel is drawn right, a further fill is refused and its drawn code stays 1.
        assertFalse(grid.fillPixel(0, 0, 0))
        assertEquals(1, grid.getPixel(0, 0).drawnColorCode)
    }

    @Test
    fun bucketFillsTheConnectedAreaOfTheTappedColour() {
        val area = cross().getFloodFillArea(BombEpicenter(7, 7), false)
        // Two 16x4 arms overlap in a 4x4 centre: 64 + 64 - 16 = 112 pixels, all connected to (7,7)
        // at the centre.
        assertEquals(16 * 4 * 2 - 4 * 4, area.size)
        assertTrue(area.all { it.necessaryColorCode == 0 })
    }

    @Test
    fun progressFileRoundTrip() {
        val name = "drawn_pixels_7.json"
        val grid = cross(name)
        // Every pixel but (7,7) is filled with its right code.
        for (y in 0 until 16) for (x in 0 until 16) if (x != 7 || y != 7) grid.fillPixel(x, y, grid.getPixel(x, y).necessaryColorCode)
        // (7,7) needs 0, so this fill with 1 does not count, yet 1 is kept as its drawn code, as
        // the reload shows.
        grid.fillPixel(7, 7, 1)
        assertTrue(grid.saveAsync(context).blockingGet())
        // Progress is written to filesDir/drawn under the given name.
        assertTrue(File(context.filesDir, "drawn/$name").exists())

        val again = cross(name)
        assertTrue(again.getPixel(0, 0).isDrawn)
        assertFalse(again.getPixel(7, 7).isDrawn)
        assertEquals(1, again.getPixel(7, 7).drawnColorCode)
        // 255 of 256 pixels drawn is 99.6 percent, reported as 99, so the percent is rounded down.
        assertEquals(99, again.completionPercent)
        // (7,7) is the only pixel left and it needs code 0, so from colour 1 the next code
        // returned is 0.
        assertEquals(0, again.getNextColorCode(1))
    }
}
