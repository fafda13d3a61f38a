/*
 * Computes the straight-line distance between two grid points, rounded down to an integer, e.g.
 * (0,0) to (2,3) gives floor(3.6) = 3.
 */
package game.pixels

import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sqrt

fun distance(a: BombEpicenter, b: BombEpicenter) = euclideanDistance(a, b)

// Euclidean distance, rounded down to whole pixels
private fun euclideanDistance(thisPixel: BombEpicenter, pixelKey: BombEpicenter) =
    floor(sqrt((thisPixel.x - pixelKey.x).toDouble().pow(2) + (thisPixel.y - pixelKey.y).toDouble().pow(2)))
