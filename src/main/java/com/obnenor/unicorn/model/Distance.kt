/*
 * Measures the straight-line distance between two pixel keys, rounded down, so (0,0) to (1,1)
 * gives floor(1.414) = 1.
 */
package com.obnenor.unicorn.model

import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sqrt

fun distance(point1: PixelKey, point2: PixelKey): Double {
    return point1.floorDistance(point2)
}

private fun PixelKey.floorDistance(pixelKey: PixelKey): Double =
    floor(
        sqrt(
            (x - pixelKey.x).toDouble().pow(2) + (y - pixelKey.y).toDouble().pow(2)
        )
    )
