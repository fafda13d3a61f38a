package com.obnenor.unicorn.utils

import android.graphics.Color
import kotlin.math.abs

/**
 * Merges near colours of a photo's pixels so the picture gets a small palette: each source pixel
 * takes the first palette colour whose red, green and blue each lie within threshold of its own;
 * a pixel with no such colour opens a new palette entry. The source array is only read.
 */
class PixelSmoother(private val source: IntArray, private val threshold: Int) {

    fun smooth(target: IntArray) {
        val palette = ArrayList<Int>()
        for (i in source.indices) {
            val color = source[i]
            val match = palette.firstOrNull { isNear(it, color) }
            if (match == null) palette.add(color)
            target[i] = match ?: color
        }
    }

    private fun isNear(a: Int, b: Int) =
        Color.alpha(a) == Color.alpha(b) &&
            abs(Color.red(a) - Color.red(b)) <= threshold &&
            abs(Color.green(a) - Color.green(b)) <= threshold &&
            abs(Color.blue(a) - Color.blue(b)) <= threshold
}
