// Stand-in for Fotoapparat's ScaleType: how the preview fills its view.
package io.fotoapparat.parameter

enum class ScaleType { CenterCrop, CenterInside }
