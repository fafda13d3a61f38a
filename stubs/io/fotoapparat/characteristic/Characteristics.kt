// Stand-in for Fotoapparat's Characteristics: what is fixed about a camera (its lens position).
package io.fotoapparat.characteristic

data class Characteristics(val cameraId: Int, val lensPosition: LensPosition)
