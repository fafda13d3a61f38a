/*
 * Helpers that turn pixel arrays into bitmaps and back, decode resources, and scale, rotate,
 * mirror or desaturate bitmaps. Scaling and grayscale draw the source onto a new ARGB_4444 canvas,
 * while rotation goes through a matrix in Bitmap.createBitmap. The scale helpers work out the free
 * side from the aspect ratio and pass recycleSource false to resizeWithFilter, which leaves
 * recycling of the source to their callers.
 */
package com.obnenor.unicorn.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect

object BitmapUtils {

    fun createBitmapFromPixels(intArray: IntArray, width: Int, height: Int): Bitmap {
        // ARGB_4444 keeps 4 bits per channel, so colours from the array lose precision; the array
        // must hold at least width*height values.
        return Bitmap.createBitmap(intArray, width, height, Bitmap.Config.ARGB_4444)
    }

    fun getPixels(bmp: Bitmap, recycleOriginal: Boolean = false): IntArray {
        val pixels = IntArray(bmp.width * bmp.height)
        // For a recycled bitmap the array is returned unfilled, all zeros. When requested,
        // recycling happens only after the pixels are copied.
        if (!bmp.isRecycled) {
            bmp.getPixels(pixels, 0, bmp.width, 0,0, bmp.width, bmp.height)
            if (recycleOriginal) bmp.recycle()
        }
        return pixels
    }

    fun decodeResource2(context: Context, resId: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources, resId)
    }

    fun scaleToHeight(bm: Bitmap, height: Int, replaceColor: Int?): Bitmap {
        // The width follows the aspect ratio and is truncated: 300x200 scaled to height 100 gives
        // scale 0.5 and width 150.
        val scale = height / bm.height.toFloat()
        val wResult = (scale * bm.width).toInt()
        return resizeWithFilter(bm, wResult, height, replaceColor, recycleSource = false)
    }

    fun scaleToWidth(bm: Bitmap, width: Int, replaceColor: Int?): Bitmap {
        // Mirror of scaleToHeight: 300x200 scaled to width 150 gives scale 0.5 and height 100.
        val scale = width / bm.width.toFloat()
        val hResult = (scale * bm.height).toInt()
        return resizeWithFilter(bm, width, hResult, replaceColor, recycleSource = false)
    }

    fun rotateBitmap(source: Bitmap, angle: Float, flipLeftRight: Boolean): Bitmap {
        val matrix = Matrix()
        if (flipLeftRight) {
            // Scaling x by -1 mirrors the image about x = 0 and the translate moves it back into
            // 0..width; the rotation then uses angle - 180 instead of angle.
            matrix.setScale(-1f, 1f)
            matrix.postTranslate(source.width.toFloat(), 0f)
            matrix.postRotate(angle - 180)
        } else {
            matrix.postRotate(angle)
        }
        // createBitmap sizes the output to the transformed bounds, so rotating a 100x50 bitmap by
        // 90 gives 50x100. Filter false means nearest-neighbour sampling.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    fun resizeWithFilter(
        bitmap: Bitmap, width: Int, height: Int, replaceColor: Int? = null,
        asGrayScale: Boolean = false, recycleSource: Boolean = true
    ): Bitmap {
        // The output is exactly width x height and the source is stretched to fill it, with no
        // aspect ratio kept.
        val background = Bitmap.createBitmap(
            width, height,
            Bitmap.Config.ARGB_4444
        )
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val canvas = Canvas(background)

        // Without replaceColor the background stays transparent, so transparent source pixels
        // remain transparent.
        if (replaceColor != null) {
            canvas.drawColor(replaceColor)
        }
        val originalRect = Rect(0, 0, originalWidth, originalHeight)
        val newRect = Rect(0, 0, width, height)

        val paint = Paint()

        if (asGrayScale) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f);

            val f = ColorMatrixColorFilter(matrix)
            paint.setColorFilter(f)
        }

        // With filtering off, scaling uses nearest-neighbour sampling and keeps hard pixel edges.
        paint.isFilterBitmap = false
        canvas.drawBitmap(bitmap, originalRect, newRect, paint)
        // The source is recycled only after drawing. The default is true, so callers that still
        // need the source must pass false, as the scale helpers do.
        if (recycleSource) bitmap.recycle()
        return background
    }


    fun toGrayscale(bmpOriginal: Bitmap, recycleOriginal: Boolean): Bitmap {
        val width: Int
        val height: Int
        height = bmpOriginal.height
        width = bmpOriginal.width
        // Same size as the source, drawn at the origin through a zero-saturation colour matrix.
        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val c = Canvas(bmpGrayscale)
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        paint.colorFilter = f
        c.drawBitmap(bmpOriginal, 0f, 0f, paint)
        if (recycleOriginal) bmpOriginal.recycle()
        return bmpGrayscale
    }

}
