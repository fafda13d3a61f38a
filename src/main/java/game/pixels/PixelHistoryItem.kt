/*
 * Pairs a pixel with its BombEpicenter key; historyPixel returns that same pixel.
 */
package game.pixels

data class PixelHistoryItem(
    val pixelKey: BombEpicenter,
    val pixel: Pixel
){

    val historyPixel: Pixel
        get() = pixel

}
