/*
 * Draws relative Path segments along one axis from the current point; left and up negate the
 * amount, Int overloads convert to Float, and no unit conversion happens.
 */
package com.obnenor.unicorn.helpers

import android.graphics.Path

fun Path.lineRight(dp: Float) {
    rLineTo(dp, 0F)
}

fun Path.lineRight(dp: Int) {
    rLineTo(dp.toFloat(), 0F)
}

fun Path.lineDown(dp: Float) {
    rLineTo(0F, dp)
}

fun Path.lineDown(dp: Int) {
    rLineTo(0F, dp.toFloat())
}

fun Path.lineLeft(dp: Float) {
    rLineTo(-dp, 0F)
}

fun Path.lineLeft(dp: Int) {
    rLineTo(-dp.toFloat(), 0F)
}

fun Path.lineUp(dp: Float) {
    rLineTo(0F, -dp)
}

fun Path.lineUp(dp: Int) {
    rLineTo(0F, -dp.toFloat())
}
