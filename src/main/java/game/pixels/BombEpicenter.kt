package game.pixels

/**
 * A cell of the grid, column first. toString gives the "<x>x<y>" key of the progress files.
 */
data class BombEpicenter(val x: Int, val y: Int) {
    override fun toString(): String = "${x}x${y}"
}
