// Stand-in for Fotoapparat's Resolution: a picture or preview size in pixels.
package io.fotoapparat.parameter

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
}
