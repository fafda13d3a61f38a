/*
 * Holds two bitmap drawables, named available and standard, used as backgrounds.
 */
package game.pixels

import android.graphics.drawable.BitmapDrawable

data class GameViewItemBackgrounds(
    val availableBg: BitmapDrawable,
    val standardBg: BitmapDrawable,
)
