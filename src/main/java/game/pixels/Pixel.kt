/*
 * Holds a required color code and the code drawn on it, where -1 means nothing drawn; isDrawn
 * holds only when the two match.
 */
package game.pixels

class Pixel(val necessaryColorCode: Int) {
    var drawnColorCode: Int = -1
    var timestamp: Long = 0L
    val isDrawn: Boolean
        get() = necessaryColorCode == drawnColorCode

    /**
     * Equality and hashing use only the required color, so any two pixels of one color are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pixel) return false
        return necessaryColorCode == other.necessaryColorCode
    }

    override fun hashCode(): Int {
        return necessaryColorCode.hashCode()
    }

    override fun toString(): String {
        return "Pixel(necessaryColorCode=$necessaryColorCode)"
    }
}
