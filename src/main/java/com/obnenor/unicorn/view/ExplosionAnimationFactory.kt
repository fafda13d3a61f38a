/*
 * Each call builds a new FramePlayer holding nine explosion frame paths in numbered order.
 */
package com.obnenor.unicorn.view

internal class ExplosionAnimationFactory(private val layout: PixelArtLayout) : () -> FramePlayer {
    override fun invoke(): FramePlayer {
        val player = FramePlayer(layout.context, 60L)

        // Inclusive range adds explode_1 through explode_9.
        for( i in 1..9) {
            player.addMainAsset("anim/explosion/explode_$i.png")
        }

        return player
    }
}
