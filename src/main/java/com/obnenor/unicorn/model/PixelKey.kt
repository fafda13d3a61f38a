package com.obnenor.unicorn.model

/**
 * A cell of the pixel map, column first. toString gives the "<x>x<y>" key of the progress files.
 */
data class PixelKey(val x: Int, val y: Int) {
    override fun toString(): String = "${x}x${y}"
}
