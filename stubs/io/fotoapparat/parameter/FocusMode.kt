// Stand-in for Fotoapparat's FocusMode.
package io.fotoapparat.parameter

sealed class FocusMode {
    object Fixed : FocusMode()
    object Auto : FocusMode()
    object ContinuousFocusPicture : FocusMode()
}
