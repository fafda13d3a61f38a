/*
 * A point with a type code; getPixelKey builds a PixelKey from its x and y.
 */
package com.obnenor.unicorn.model

import android.graphics.Point

data class PixelPosition(val position: Point, val type: Int) {
    companion object

    fun getPixelKey(): PixelKey {
        return PixelKey(position.x, position.y)
    }

    override fun toString(): String {
        return "Position: $position Type: ($type)"
    }
}
