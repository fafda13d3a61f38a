/*
 * Builds a 700 ms eased animator that moves a BannerButton's flare offset from a start value taken
 * from flareDstRect to the button's width, passing each frame's value to setFlareOffset.
 */
package com.obnenor.unicorn.view

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.roundToInt

internal class BannerButtonWidthAnimator(private val button: BannerButton) : () -> ValueAnimator {
    override operator fun invoke(): ValueAnimator {
        val widthAnimator = ValueAnimator.ofFloat(0f, 1f)
        widthAnimator.duration = 700
        widthAnimator.interpolator = AccelerateDecelerateInterpolator()
        widthAnimator.addUpdateListener { updateButtonWidth(button, it) }
        return widthAnimator
    }

    private fun updateButtonWidth(button: BannerButton, animation: ValueAnimator) {
        val progress = animation.animatedValue as? Float ?: 0f
        val rect = button.flareDstRect
        val originalWidth = rect.left - rect.right
        val targetWidth = button.width - originalWidth
        // Linear blend from originalWidth at progress 0 to button.width at 1; for example, left
        // 10, right 50 and width 200 give -40 + 0.5 × 240 = 80 at progress 0.5.
        val width = (progress * targetWidth).roundToInt() + originalWidth
        button.setFlareOffset(width)
    }
}
