/*
 * Pairs a pixel with its key; pixelValue just returns the pixel.
 */
package com.obnenor.unicorn.model

data class PixelHistoryItem(val pixelKey: PixelKey, val pixel: Pixel) {
    val pixelValue: Pixel
        get() = pixel
}
