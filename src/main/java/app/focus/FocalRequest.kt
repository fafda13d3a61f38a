/*
 * Pairs an optional point with an optional preview resolution.
 */
package app.focus

import io.fotoapparat.parameter.Resolution

data class FocalRequest(val point: PointF?, val previewResolution: Resolution?)
