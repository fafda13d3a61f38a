/*
 * Checks BitmapTransforms on bitmaps small enough that every pixel can be predicted. Native
 * graphics mode makes pixel reads and writes real.
 */
package com.obnenor.unicorn.utils

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapTransformsTest {

    /**
     * Row-major 2x2: red at (0,0) and (1,1), blue at (1,0) and (0,1), a checkerboard.
     */
    private fun twoByTwo(): Bitmap = BitmapTransforms.createBitmapFromPixels(
        intArrayOf(Color.RED, Color.BLUE, Color.BLUE, Color.RED), 2, 2)

    @Test
    fun renderBitmapScalesWithHardEdgesAndFillsTransparencyOnlyWhereAsked() {
        val big = BitmapTransforms.renderBitmap(twoByTwo(), 4, 4)
        val pixels = BitmapTransforms.getPixels(big)
        // Scaling 2x2 to 4x4 maps each source pixel onto a 2x2 block. For example, (2,0) reads
        // source (1,0), which is blue, and (0,3) reads source (0,1), also blue. Exact colours show
        // no blending at the block edges.
        assertEquals(Color.RED, pixels[0])
        assertEquals(Color.RED, pixels[1 * 4 + 1])
        assertEquals(Color.BLUE, pixels[2])
        assertEquals(Color.BLUE, pixels[3 * 4 + 0])

        val hole = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // Without a fill colour a transparent pixel stays transparent.
        assertEquals(Color.TRANSPARENT, BitmapTransforms.getPixels(BitmapTransforms.renderBitmap(hole, 1, 1))[0])
        val filled = BitmapTransforms.renderBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, 1, Color.WHITE)
        assertEquals(Color.WHITE, BitmapTransforms.getPixels(filled)[0])
    }

    @Test
    fun grayscaleDropsSaturation() {
        val gray = BitmapTransforms.getPixels(BitmapTransforms.toGrayscale(twoByTwo(), false))
        // Equal channels mean gray; the exact gray level is not checked.
        assertEquals(Color.red(gray[0]), Color.green(gray[0]))
        assertEquals(Color.green(gray[0]), Color.blue(gray[0]))
    }
}
