/*
 * Builds a 700 ms eased animator whose frames move the button's flare offset from the flare
 * rectangle's left-minus-right span to the button's width.
 */
package com.obnenor.unicorn.view

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.roundToInt

internal class BannerWidthAnimatorFactory(private val button: BannerButton) : () -> ValueAnimator {
    public override fun invoke(): ValueAnimator =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { updateWidth(button, it) }
        }

    private fun updateWidth(button: BannerButton, animation: ValueAnimator) {
        // A non-Float animated value falls back to 0f, the start of the sweep.
        val scale = (animation.animatedValue as? Float) ?: 0f
        val flareWidth = button.flareDstRect.left - button.flareDstRect.right
        // Linear blend: scale 0 gives flareWidth and scale 1 gives button.width; e.g. flareWidth
        // -40, width 200, scale 0.5 gives -40 + 120 = 80.
        button.setFlareOffset(flareWidth + (scale * (button.width - flareWidth)).roundToInt())
    }
}
