/*
 * Renders tile bitmaps for a season event: a primary-colored square with the event's background
 * art centered on it, masked corners, and an overlay for active or locked states. createTile wraps
 * the work in a Single. The drawing helpers share one Path, reset before each shape, and measure
 * everything in units derived from the tile width.
 */
package tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.obnenor.unicorn.utils.BitmapScaler
import app.games.SeasonEvent
import io.reactivex.Single
import io.reactivex.SingleEmitter
import preview.render.PixelBitmapRenderer
import app.ui.lineDownBy
import app.ui.lineLeftBy
import app.ui.lineRightBy
import app.ui.lineUpBy

object TileRenderer {
    private const val TILE_SIZE_PX = 180

    // The bitmap is a little taller than the square tile
    private const val TILE_HEIGHT_PX = 185
    private const val TILE_ACTIVE = 1
    private const val TILE_LOCKED = 3

    private val path = Path()

    private fun drawFace(canvas: Canvas, sizePx: Int, viewFiller: SeasonEvent) {
        // Integer division happens first, so 180 / 180 * 6 gives 6, while any size below 180 gives
        // 0.
        val pixelSize = (sizePx / 180 * 6).toFloat()
        val p = Paint().apply { color = viewFiller.getSecondaryColor() }
        // With 6 px units, left is 138, and the outline below is a 36 px square from (138,6) to
        // (174,42) with its bottom-left unit cut out.
        val left = sizePx - 7 * pixelSize

        path.reset()
        path.moveTo(left, pixelSize)
        path.lineRightBy(pixelSize * 6)
        path.lineDownBy(pixelSize * 6)
        path.lineLeftBy(pixelSize * 5)
        path.lineUpBy(pixelSize)
        path.lineLeftBy(pixelSize)
        path.lineUpBy(pixelSize * 5)
        path.close()

        canvas.drawPath(path, p)

        // Each pass draws a one-unit stepped strip, starting at y 30 and then y 36, so the shadow
        // follows the notched bottom edge and reaches one unit below it.
        for (i in 0..1) {

            path.reset()
            path.moveTo(left, (i + 5) * pixelSize)
            path.lineRightBy(pixelSize)
            path.lineDownBy(pixelSize)
            path.lineRightBy(pixelSize * 5)
            path.lineDownBy(pixelSize)
            path.lineLeftBy(pixelSize * 5)
            path.lineUpBy(pixelSize)
            path.lineLeftBy(pixelSize)
            path.lineUpBy(pixelSize)
            path.close()

            canvas.drawPath(path, PixelBitmapRenderer.getShadowPaint())
        }




        val s = pixelSize * 0.6f

        // Staircase-shaped highlight centered in the face
        path.reset()
        // At 180 px, s is 3.6 and the start is (153.6, 9). The staircase is 3s wide and 5s tall
        // and closes back at (153.6, 27), so it spans y 9 to 27 around y 18.
        path.moveTo(left + (sizePx - left) / 2 - 3 * s / 2, pixelSize * 6 / 2 - s * 5 / 2)
        repeat(3) {
            path.rLineTo(s, 0f)
            path.rLineTo(0f, s)
        }
        repeat(2) {
            path.rLineTo(-s, 0f)
            path.rLineTo(0f, s)
        }
        path.rLineTo(-s, 0f)
        path.rLineTo(0f, -s * 5)
        path.close()

        canvas.drawPath(
            path,
            Paint().apply { color = Color.WHITE }
        )


    }

    private fun drawGrid(canvas: Canvas, sizePx: Int, viewFiller: SeasonEvent) {
        val pixelSize = (sizePx / 180 * 6).toFloat()
        val p = Paint().apply { color = viewFiller.getSecondaryColor() }

        val w = pixelSize * 5
        val h = pixelSize * 5



        // At 180 px the main bar spans (30,6) to (150,36). Squares at its lower corners and a
        // strip from (36,36) to (144,42) step its bottom edge inward.
        canvas.drawRect(w, pixelSize, sizePx - pixelSize * 5, pixelSize * 6, p)
        canvas.drawRect(w, h, w + pixelSize, pixelSize * 6, p)
        canvas.drawRect(sizePx - pixelSize * 6, h, sizePx - pixelSize * 5, pixelSize * 6, p)
        canvas.drawRect(w + pixelSize, pixelSize * 6, sizePx - pixelSize * 6, pixelSize * 7, p)




        // Shadow paint covers the corner squares and the strip, and three more rects extend it one
        // unit below each of them, reaching y 48.
        canvas.drawRect(w, h, w + pixelSize, pixelSize * 6, PixelBitmapRenderer.getShadowPaint())
        canvas.drawRect(
            sizePx - pixelSize * 6, h,
            sizePx - pixelSize * 5, pixelSize * 6,
            PixelBitmapRenderer.getShadowPaint()
        )

        canvas.drawRect(
            w + pixelSize, pixelSize * 6,
            sizePx - pixelSize * 6, pixelSize * 7,
            PixelBitmapRenderer.getShadowPaint()
        )

        canvas.drawRect(
            w, pixelSize * 6,
            w + pixelSize, pixelSize * 7,
            PixelBitmapRenderer.getShadowPaint()
        )

        canvas.drawRect(
            sizePx - pixelSize * 6, pixelSize * 6,
            sizePx - pixelSize * 5, pixelSize * 7,
            PixelBitmapRenderer.getShadowPaint()
        )

        canvas.drawRect(
            w + pixelSize, pixelSize * 7,
            sizePx - pixelSize * 6, pixelSize * 8,
            PixelBitmapRenderer.getShadowPaint()
        )
    }

    /**
     * Active tiles use the normal background and every other state the inactive one. Only states 1
     * and 3 get an overlay.
     */
    private fun renderTile(viewFiller: SeasonEvent, state: Int): Bitmap {
        val backgroundBitmap = if (state == TILE_ACTIVE) viewFiller.getBackgroundBitmap() else viewFiller.getInactiveBackgroundBitmap()
        // The copy is mutable, falls back to ARGB_8888 when the config is null, and is scaled to
        // 180 x 180 with the accent color as replaceColor.
        val scaledBitmap = BitmapScaler.scaleBitmap(backgroundBitmap.copy(backgroundBitmap.config ?: Bitmap.Config.ARGB_8888, true), TILE_SIZE_PX, TILE_SIZE_PX, 1, replaceColor = viewFiller.getAccentColor())
        // The original is recycled once copied, and only the scaled copy is used after this.
        backgroundBitmap.recycle()
        val bitmap = Bitmap.createBitmap(TILE_SIZE_PX, TILE_HEIGHT_PX, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)

        val p = Paint().apply {
            color = viewFiller.getPrimaryColor()
        }

        canvas.drawRect(0f, 0f, TILE_SIZE_PX.toFloat(), TILE_SIZE_PX.toFloat(), p)

        canvas.drawBitmap(
            scaledBitmap,
            (TILE_SIZE_PX / 2 - scaledBitmap.width / 2).toFloat(),
            (TILE_SIZE_PX / 2 - scaledBitmap.height / 2).toFloat(),
            Paint()
        )
        PixelBitmapRenderer.drawCornerMask(canvas, TILE_SIZE_PX, TILE_HEIGHT_PX)

        when (state) {
            TILE_ACTIVE -> drawFace(canvas, TILE_SIZE_PX, viewFiller)
            TILE_LOCKED -> drawGrid(canvas, TILE_SIZE_PX, viewFiller)
        }

        scaledBitmap.recycle()
        return bitmap
    }

    private fun emitTile(viewFiller: SeasonEvent, state: Int, e: SingleEmitter<Bitmap>) = e.onSuccess(renderTile(viewFiller, state))

    /**
     * Rendering runs each time the Single is subscribed, on the subscribing thread, and the bitmap
     * is its success value.
     */
    fun createTile(viewFiller: SeasonEvent, state: Int) = Single.create<Bitmap> { emitTile(viewFiller, state, it) }
}
