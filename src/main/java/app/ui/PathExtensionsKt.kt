package app.ui

import android.graphics.Path

//Line down by: Float, Int
fun Path.lineDownBy(offset: Float) = rLineTo(0f, offset)

/**
 * Relative moves from the current point; canvas y grows downward, so up and left negate the
 * offset.
 */
fun Path.lineDownBy(offset: Int) = rLineTo(0f, offset.toFloat())

//Line up by: Float, Int
fun Path.lineUpBy(offset: Float) = rLineTo(0f, -offset)

fun Path.lineUpBy(offset: Int) = rLineTo(0f, -offset.toFloat())

//Line right by: Float, Int
fun Path.lineRightBy(offset: Float) = rLineTo(offset, 0f)

fun Path.lineRightBy(offset: Int) = rLineTo(offset.toFloat(), 0f)

//Line left by: Float, Int
fun Path.lineLeftBy(offset: Float) = rLineTo(-offset, 0f)

fun Path.lineLeftBy(offset: Int) = rLineTo(-offset.toFloat(), 0f)
