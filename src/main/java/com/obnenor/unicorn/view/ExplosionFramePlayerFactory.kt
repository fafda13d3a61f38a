/*
 * Creates a FramePlayer with a 60 ms frame time, main frames explode_1 to explode_9 and no tail.
 */
package com.obnenor.unicorn.view

internal class ExplosionFramePlayerFactory(private val layout: PixelArtLayout) : () -> FramePlayer {
    override operator fun invoke(): FramePlayer {
        val result = FramePlayer(layout.context, 60L)
        (1 until 10).forEach {
            result.addMainAsset("anim/explosion/explode_$it.png", 0L)
        }
        return result
    }
}
