/*
 * A point tagged with an integer type, equal only when both match. toKey keeps the coordinates and
 * drops the type, so positions differing only in type give keys with the same x and y.
 */
package game.pixels

import android.graphics.Point

class TypedPosition(val position: Point, val type: Int) {

    fun toKey(): BombEpicenter {
        return BombEpicenter(position.x, position.y)
    }

    companion object {
    }

    override fun toString(): String {
        return "Position: ${position} Type: ($type)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypedPosition) return false
        return position == other.position && type == other.type
    }

    override fun hashCode(): Int {
       return position.hashCode() * 31 + type
    }
}
