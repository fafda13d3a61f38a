/*
 * One color's completion flag, with a percent that defaults to 0.
 */
package game.pixels

data class ColorCompleteStatus(val colorCode: Int, val isComplete: Boolean, val percent: Float = 0f)
