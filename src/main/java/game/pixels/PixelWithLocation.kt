/*
 * Pairs a grid Pixel with the coordinates it came from.
 */
package game.pixels

data class PixelWithLocation(val pixel: Pixel, val location: BombEpicenter)
