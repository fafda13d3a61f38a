/*
 * Paints season tiles as bitmaps from a SeasonTheme. createTile wraps renderTile in an RxJava
 * Single. renderTile fills the top 180 by 180 square of a 180 by 185 ARGB_4444 bitmap with the
 * primary colour, centres the scaled tile or preview image and clips the corners. It then adds the
 * top decor for type 1 or the bottom decor for type 3. The top decor draws every shape through the
 * single sharedPath held by the object, resetting it before each one.
 */
package com.obnenor.unicorn.ui.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.obnenor.unicorn.bitmap.PixelBitmapRenderer
import com.obnenor.unicorn.helpers.lineDown
import com.obnenor.unicorn.helpers.lineLeft
import com.obnenor.unicorn.helpers.lineRight
import com.obnenor.unicorn.helpers.lineUp
import com.obnenor.unicorn.seasonal.SeasonTheme
import com.obnenor.unicorn.utils.BitmapScaler
import io.reactivex.Single

object TileRenderer {

    private fun drawTopDecor(canvas: Canvas, w: Int, viewFiller: SeasonTheme) {
        // Integer division comes first: w = 180 gives 6, w = 359 still gives 6, and any w under
        // 180 gives 0.
        val tileSize = (w / 180 * 6).toFloat()
        // With w = 180 this is 138, and the outline runs from (138,6) to (174,42) as a 36 square
        // missing its bottom-left 6 by 6 corner.
        val decor = w - tileSize * 7f
        val decorPaint = Paint()
        decorPaint.color = viewFiller.tertiaryColor
        sharedPath.reset()
        sharedPath.moveTo(decor, tileSize)
        sharedPath.lineRight(tileSize * 6f)
        sharedPath.lineDown(tileSize * 6f)
        sharedPath.lineLeft(tileSize * 5f)
        sharedPath.lineUp(tileSize)
        sharedPath.lineLeft(tileSize)
        sharedPath.lineUp(tileSize * 5f)
        sharedPath.close()
        canvas.drawPath(sharedPath, decorPaint)
        // Pass 0 shades a stepped strip starting at y 30, and pass 1 shades one starting at y 36
        // and then adds the star.
        repeat(2) {
            sharedPath.reset()
            sharedPath.moveTo(decor, (5 + it) * tileSize)
            sharedPath.lineRight(tileSize)
            sharedPath.lineDown(tileSize)
            sharedPath.lineRight(tileSize * 5f)
            sharedPath.lineDown(tileSize)
            sharedPath.lineLeft(tileSize * 5f)
            sharedPath.lineUp(tileSize)
            sharedPath.lineLeft(tileSize)
            sharedPath.lineUp(tileSize)
            sharedPath.close()
            canvas.drawPath(sharedPath, PixelBitmapRenderer.shadowPaint)
            if (it <= 0) return@repeat
            val starSize = tileSize * 0.6f
            sharedPath.reset()
            // With w = 180 starSize is 3.6 and the start is (153.6, 9). The path steps out and
            // back to form a shape 3 stars wide and 5 tall, centred on x 159 and y 18, and it
            // closes on its start point.
            sharedPath.moveTo(decor + ((w - decor) / 2f) - (starSize * 3f / 2f), tileSize * 6f / 2f - (starSize * 5f / 2f))
            repeat(3) {
                sharedPath.rLineTo(starSize, 0f)
                sharedPath.rLineTo(0f, starSize)
            }
            repeat(2) {
                sharedPath.rLineTo(-starSize, 0f)
                sharedPath.rLineTo(0f, starSize)
            }
            sharedPath.rLineTo(-starSize, 0f)
            sharedPath.rLineTo(0f, -5 * starSize)
            sharedPath.close()
            val starPaint = Paint()
            starPaint.color = Color.WHITE
            canvas.drawPath(sharedPath, starPaint)
        }
    }

    private fun drawBottomDecor(canvas: Canvas, w: Int, viewFiller: SeasonTheme) {
        // With w = 180: tileSize 6, tileTop 30, tileLeft 150. The filled band spans x 30 to 150
        // and y 6 to 36, with a bar from x 36 to 144 at y 36 to 42.
        val tileSize = (w / 180 * 6).toFloat()
        val tileTop = 5 * tileSize
        val tileLeft = w - tileTop
        val tilePaint = Paint()
        tilePaint.color = viewFiller.tertiaryColor
        // Each tilePaint.run block only returns the coordinate and leaves the paint unchanged.
        canvas.drawRect(tileTop, tileSize, tilePaint.run {
            tileLeft
        }, tileSize * 6f, tilePaint)
        canvas.drawRect(tileTop, tileTop, tilePaint.run {
            tileTop + tileSize
        }, tileSize * 6f, tilePaint)
        canvas.drawRect(tilePaint.run { tileLeft - tileSize }, tileTop, tileLeft, tileSize * 6f, tilePaint)
        canvas.drawRect(tilePaint.run { tileTop + tileSize }, tileSize * 6f, tileLeft - tileSize, tileSize * 7f, tilePaint)
        // The shadow covers the lower corners, the bar and one more row below it down to y 48,
        // giving a stepped edge.
        val shadowPaint = PixelBitmapRenderer.shadowPaint
        canvas.drawRect(tileTop, tileTop, tilePaint.run {
            tileTop + tileSize
        }, tileSize * 6, shadowPaint)
        canvas.drawRect(tilePaint.run { tileLeft - tileSize }, tileTop, tileLeft, tileSize * 6f, shadowPaint)
        canvas.drawRect(tilePaint.run { tileTop + tileSize }, tileSize * 6f, tileLeft - tileSize, tileSize * 7f, shadowPaint)
        canvas.drawRect(tileTop, tileSize * 6f, tilePaint.run {
            tileTop + tileSize
        }, tileSize * 7f, shadowPaint)
        canvas.drawRect(tilePaint.run { tileLeft - tileSize }, tileSize * 6f, tileLeft, tileSize * 7f, shadowPaint)
        canvas.drawRect(tilePaint.run { tileTop + tileSize }, tileSize * 7f, tileLeft - tileSize, tileSize * 8f, shadowPaint)
    }

    private fun renderTile(viewFiller: SeasonTheme, type: Int): Bitmap {
        val w = 180
        // Picks tileBitmap for type 1 and previewBitmap for any other type, and reads it at its
        // first use when it is copied.
        val decorFiller by lazy {
            if (type == 1) {
                viewFiller.tileBitmap
            } else {
                viewFiller.previewBitmap
            }
        }
        val arg_w = 180
        val h = 185
        val matrixFiller = decorFiller.copy(decorFiller.config, true)
        val bitmapFillerScaled = BitmapScaler.scaleBitmap(matrixFiller, w, w, 1, replaceColor = viewFiller.secondaryColor)
        // The theme's bitmap is recycled as soon as it has been copied, so it cannot be drawn
        // again.
        decorFiller.recycle()

        val matrix = Bitmap.createBitmap(arg_w, h, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(matrix)
        canvas.drawColor(Color.TRANSPARENT)
        val paint = Paint()
        paint.color = viewFiller.primaryColor
        canvas.drawRect(0f, 0f, w.toFloat(), w.toFloat(), paint)
        // Centres with integer halves, for example a 120 by 120 result is drawn at (30,30).
        canvas.drawBitmap(bitmapFillerScaled, (w / 2 - (bitmapFillerScaled.width / 2)).toFloat(), (w / 2 - (bitmapFillerScaled.height / 2)).toFloat(), Paint())
        PixelBitmapRenderer.clipCorners(canvas, arg_w, h)
        // Type 2 or any other value gets no decor.
        if (type == 1) {
            drawTopDecor(canvas, w, viewFiller)
        } else if (type == 3) {
            drawBottomDecor(canvas, w, viewFiller)
        }
        // The scaled bitmap's pixels are already drawn into matrix, so it is freed before
        // returning.
        bitmapFillerScaled.recycle()
        return matrix
    }

    private val sharedPath = Path()

    fun createTile(viewFiller: SeasonTheme, type: Int): Single<Bitmap> {
        // renderTile runs only on subscription, on the subscribing thread; RxJava passes anything
        // it throws to onError.
        return Single.create { emitter -> emitter.onSuccess(renderTile(viewFiller, type)) }
    }
}
