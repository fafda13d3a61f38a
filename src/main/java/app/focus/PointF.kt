/*
 * An immutable pair of float coordinates with data class value equality.
 */
package app.focus

data class PointF(val x: Float, val y: Float)
