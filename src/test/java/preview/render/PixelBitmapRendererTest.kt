/*
 * Checks that a pixel-art preview renders in greys while its cells are unfilled, and in the grid's
 * palette colours once each cell holds the colour code it needs. The test renders once through the
 * static renderPreviewBitmap and once through a renderer instance.
 */
package preview.render

import android.content.Context
import android.graphics.Color
import game.pixels.PixelGrid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Robolectric runs with native graphics (next annotation), so getPixel reads what was really
 * drawn, which the colour assertions depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PixelBitmapRendererTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun previewIsGreyUntilColouredThenShowsThePalette() {
        val grid = PixelGrid("arts/cross.json", null)
        val grey = PixelBitmapRenderer.renderPreviewBitmap(context, grid, true)
        assertEquals(180, grey.width)
        val cross = grey.getPixel(90, 90)
        val ground = grey.getPixel(20, 20)
        assertTrue(Color.red(cross) == Color.green(cross) && Color.green(cross) == Color.blue(cross))
        assertTrue(Color.red(cross) < Color.red(ground))

        // Fills all 16 by 16 cells with the code each one expects, so the second render sees a
        // completely coloured grid.
        for (y in 0 until 16) for (x in 0 until 16) grid.fillPixel(x, y, grid.getPixel(x, y).necessaryColorCode)
        val done = PixelBitmapRenderer(grid).generatePreview(false)
        assertEquals(grid.getPaletteColor(0), done.getPixel(90, 90))
        assertEquals(grid.getPaletteColor(1), done.getPixel(20, 20))
    }
}
