// Stand-in for Fotoapparat's LensPosition: which side of the device a camera faces.
package io.fotoapparat.characteristic

sealed class LensPosition {
    object Front : LensPosition()
    object Back : LensPosition()

    override fun toString(): String = javaClass.simpleName
}
