// Stand-in for Fotoapparat's FpsRange: a preview frame-rate range, in frames per 1000 seconds as Camera1 reports it.
package io.fotoapparat.parameter

data class FpsRange(val min: Int, val max: Int)
