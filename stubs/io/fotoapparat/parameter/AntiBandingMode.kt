// Stand-in for Fotoapparat's AntiBandingMode.
package io.fotoapparat.parameter

sealed class AntiBandingMode {
    object Auto : AntiBandingMode()
    object HZ50 : AntiBandingMode()
    object HZ60 : AntiBandingMode()
    object None : AntiBandingMode()
}
