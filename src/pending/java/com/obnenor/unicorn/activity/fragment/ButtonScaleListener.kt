package com.obnenor.unicorn.activity.fragment

import android.animation.ValueAnimator
import android.widget.Button
import com.obnenor.unicorn.R

/**
 * Scales the start trial button along X and Y with the animator's current value.
 *
 * @see PremiumPopOverDialog
 */
internal class ButtonScaleListener(private val host: PremiumPopOverDialog) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val button1 = host.view?.findViewById<Button>(R.id.btnStartTrial)
        // A value that is not a Float falls back to 1f, which keeps the button at normal size. A
        // missing view is skipped.
        button1?.scaleX = animator.animatedValue as? Float ?: 1f
        host.view?.findViewById<Button>(R.id.btnStartTrial)?.scaleY = animator.animatedValue as? Float ?: 1f
    }
}
