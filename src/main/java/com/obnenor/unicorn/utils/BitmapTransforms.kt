/*
 * Bitmap helpers that copy pixels, load resources, scale, rotate or mirror, and redraw images into
 * new ARGB_4444 bitmaps. scaleToHeight and scaleToWidth work out the other side from the aspect
 * ratio and hand off to renderBitmap, which stretches the whole source into the target size.
 * Methods given a recycle flag can free their input, after which the caller must not read or draw
 * it again.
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

object BitmapTransforms {

    fun createBitmapFromPixels(intArray: IntArray, width: Int, height: Int): Bitmap {
        // The !! turns a null result into a NullPointerException, and ARGB_4444 keeps only 4 bits
        // per channel.
        return Bitmap.createBitmap(intArray, width, height, Bitmap.Config.ARGB_4444)!!
    }

    fun getPixels(bmp: Bitmap, recycle: Boolean = false): IntArray {
        val pixels = IntArray(bmp.width*bmp.height)
        // A recycled bitmap returns an all-zero array, still sized width*height.
        if(!bmp.isRecycled) {
            bmp.getPixels(pixels, 0,bmp.width, 0, 0, bmp.width, bmp.height)
            if(recycle) {
                bmp.recycle()
            }
        }
        return pixels
    }

    fun loadBitmapResource(context: Context, resId: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources,resId)
    }

    fun scaleToHeight(bm: Bitmap, height: Int, color: Int?): Bitmap {
        val mHeight = height
        // Example: a 200x100 bitmap scaled to height 50 gives scale 0.5 and width 100, and
        // fractional widths are truncated, not rounded.
        val xScale = mHeight.toFloat()/bm.height
        val newWidth = (bm.width* xScale).toInt()
        return renderBitmap(bm, newWidth, mHeight, color, false, false)
    }

    fun scaleToWidth(bm: Bitmap, width: Int, color: Int?): Bitmap {
        val mWidth = width
        val xScale = mWidth.toFloat()/bm.width
        val newHeight = (bm.height* xScale).toInt()
        return renderBitmap(bm, mWidth, newHeight, color, false, false)
    }


    fun rotate(source: Bitmap, degrees: Float, mirror: Boolean): Bitmap {
        val matrix = Matrix()

        if(mirror) {
            // A horizontal flip followed by a rotation of degrees - 180, so degrees 180 gives a
            // plain mirror with no extra turn.
            matrix.setScale(-1f, 1f)
            matrix.postTranslate(source.width.toFloat(),0f)
            matrix.postRotate(degrees - 180)
        } else {
            matrix.postRotate(degrees)
        }

        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    fun renderBitmap(bitmap: Bitmap, width: Int, height: Int, color: Int? = null, grayscaled: Boolean = false, recycle: Boolean = true): Bitmap {
        val bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bmOverlay)
        color?.let {
            canvas.drawColor(it)
        }
        val srcRect = Rect(0,0, bitmap.width,bitmap.height)
        val dstRect = Rect(0,0, width ,height)
        val paint = Paint()
        if(grayscaled) {
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        }
        // With filtering off, scaling uses nearest-neighbour sampling and pixel edges stay sharp.
        paint.isFilterBitmap = false
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
        // recycle defaults to true here, while the scale helpers pass false and keep their source.
        if(recycle) {
            bitmap.recycle()
        }
        return bmOverlay
    }

    fun toGrayscale(bmpOriginal: Bitmap, recycle: Boolean): Bitmap {
        val width = bmpOriginal.width
        val height = bmpOriginal.height
        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val c = Canvas(bmpGrayscale)
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        paint.colorFilter = f
        // The image is drawn at the origin, unscaled, into a target of the same size.
        c.drawBitmap(bmpOriginal, 0f, 0f, paint)
        if(recycle) {
            bmpOriginal.recycle()
        }
        return bmpGrayscale
    }
}
