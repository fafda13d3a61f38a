/*
 * Property animations for Views, built on ObjectAnimator, ValueAnimator, AnimatorSet and spring
 * physics from the dynamicanimation library. The fade and scale helpers report to an
 * AnimationCallback whose onEnd runs once per run even on cancel, because the cancel handler sets
 * a flag that the following end event checks. appearAndUp fades, scales and shifts a view together
 * and then hands over to waves, which bobs the view and restarts itself while the view stays
 * attached. growSpringThen chains a 30 ms animateScale to two springs that bring the scale back to
 * 1, and setPivotForGravity runs before scaling so the view grows from the chosen edge.
 */
package com.obnenor.unicorn.helpers

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/**
 * Same as fadeAlpha with toAlpha 0F, except that duration has no default; alpha starts from the
 * view's current value.
 */
fun View.fadeOut(duration: Long, onAnimationCallback: AnimationCallback?) {
    (ObjectAnimator.ofFloat(this, View.ALPHA, 0f).apply {
        setDuration(duration)
        interpolator = AccelerateDecelerateInterpolator()
        if (onAnimationCallback != null) addListener(object : Animator.AnimatorListener {
            // Android calls onAnimationEnd right after onAnimationCancel, so this flag stops onEnd
            // from firing twice.
            var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                onAnimationCallback.onEnd()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) onAnimationCallback.onEnd()
            }

            override fun onAnimationStart(animation: Animator) {
                onAnimationCallback.onStart()
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Not needed
            }
        })
    }).start()
}

/**
 * Animates alpha from its current value toward toAlpha, fully opaque and over 280 ms by default;
 * the listener is attached only when a callback is given.
 */
fun View.fadeAlpha(duration: Long = 280,
                   onAnimationCallback: AnimationCallback? = null,
                   toAlpha: Float = 1F) {
    (ObjectAnimator.ofFloat(this, View.ALPHA, toAlpha).apply {
        setDuration(duration)
        interpolator = AccelerateDecelerateInterpolator()
        if (onAnimationCallback != null) addListener(object : Animator.AnimatorListener {
            var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                onAnimationCallback.onEnd()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) onAnimationCallback.onEnd()
            }

            override fun onAnimationStart(animation: Animator) {
                onAnimationCallback.onStart()
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Not needed
            }
        })
    }).start()
}

/**
 * All three animators run for 1 s together once delayMs has passed; until then the view keeps its
 * current alpha, scale and translation.
 */
fun View.appearAndUp(translationDistance: Float = 90f, delayMs: Long = 0L) {
    // Each ValueAnimator writes its property from an update listener on every frame, so the first
    // frame snaps alpha and scale to 0.
    val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1_000

        addUpdateListener { valueAnimator ->
            alpha = valueAnimator.animatedValue as Float
        }
    }

    // translationY goes from 0 to translationDistance; when it ends, waves() starts a bob around
    // that offset that lasts while the view is attached.
    val moveUpAnimator = ValueAnimator.ofFloat(0f, translationDistance).apply {
        duration = 1_000

        addUpdateListener { valueAnimator ->
            translationY = valueAnimator.animatedValue as Float
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) = waves()

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
        })
    }

    // Scale starts at 0, so the view grows out of its current pivot, which this function leaves
    // unchanged.
    val scaleUpAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1_000

        addUpdateListener { valueAnimator ->
            val scale = valueAnimator.animatedValue as Float

            scaleX = scale
            scaleY = scale
        }
    }

    val bouncer  = AnimatorSet()
        .apply { playTogether(alphaAnimator, moveUpAnimator, scaleUpAnimator) }

    // Handler() with no Looper binds to the calling thread's looper and throws on a thread without
    // one, so call this from the main thread.
    Handler().postDelayed({ bouncer.start() }, delayMs)
}

/**
 * Only single gravity constants match; a combined value such as TOP or LEFT falls to else on both
 * axes and centres. START and END ignore layout direction. Example: BOTTOM on a 200×100 view gives
 * pivot (100, 100).
 */
fun View.setPivotForGravity(gravity: Int) {
    val px = when (gravity) {
        Gravity.LEFT -> 0F
        Gravity.RIGHT -> width.toFloat()
        Gravity.START -> 0F
        Gravity.END -> width.toFloat()
        else -> (width / 2).toFloat()
    }
    val py = when (gravity) {
        Gravity.TOP -> 0F
        Gravity.BOTTOM -> height.toFloat()
        else -> (height / 2).toFloat()
    }
    pivotX = px
    pivotY = py
}

/**
 * Animates both scales from their current values to scale, with the pivot set from gravity; the
 * callback is optional here through safe calls.
 */
fun View.animateScale(scale: Float, duration: Long, gravity: Int, onAnimationCallback: AnimationCallback?) {
    setPivotForGravity(gravity)
    val anim = AnimatorSet()
    // The properties are given as names, so ObjectAnimator reaches setScaleX and setScaleY by
    // reflection.
    val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", scaleX, scale).apply {
        setDuration(duration)
    }
    val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", scaleY, scale).apply {
        setDuration(duration)
    }
    anim.playTogether(scaleXAnimator, scaleYAnimator)
    anim.addListener(object : Animator.AnimatorListener {
        // Same once-only onEnd guard as in fadeOut.
        var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            onAnimationCallback?.onStart()
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) onAnimationCallback?.onEnd()
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
            onAnimationCallback?.onEnd()
        }

        override fun onAnimationRepeat(animation: Animator) {
            // Not needed
        }
    })
    anim.start()
}

/**
 * Builds but does not start a SpringAnimation; it starts from the property's current value and
 * pulls toward finalPosition.
 */
fun createSpring(view: View, property: DynamicAnimation.ViewProperty, finalPosition: Float, stiffness: Float, dampingRatio: Float)
    = SpringAnimation(view, property).apply {
    spring = SpringForce(finalPosition).apply {
        this.stiffness = stiffness
        this.dampingRatio = dampingRatio
    }
}

fun View.growSpring(scale: Float, gravity: Int) = growSpringThen(scale, gravity) {}

/**
 * Jumps to scale in 30 ms and then, in onEnd, calls onGrow and starts both springs back to 1. A
 * damping ratio of 0.3 is below 1, so the scale overshoots and oscillates before it settles.
 * onGrow also runs if the quick scale is cancelled, since the cancel path calls onEnd.
 */
fun View.growSpringThen(scale: Float, gravity: Int, onGrow: () -> Unit) {
    setPivotForGravity(gravity)
    val springX = createSpring(this, DynamicAnimation.SCALE_X, 1F, 2_600F, 0.3F)
    val springY = createSpring(this, DynamicAnimation.SCALE_Y, 1F, 2_600F, 0.3F)
    // quick scale to the target size, then spring back to normal size
    this.animateScale(scale, 30L, gravity, object : AnimationCallback {
        override fun onStart() {
            // ignored
        }
        override fun onEnd() {
            onGrow()
            springX.start()
            springY.start()
        }

    })
}

fun View.waves() {
    // translationY is read once, so each cycle moves between this value and 10 pixels below it,
    // 200 ms each way, for a 400 ms loop.
    val from = translationY
    val sequentialSet = AnimatorSet()
    // restart when finished so the movement loops until the view leaves its window
    sequentialSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            // Once detached the loop stops, and this listener does not start it again on reattach.
            if (isAttachedToWindow) sequentialSet.start()
        }
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
        override fun onAnimationStart(animation: Animator) = Unit

    })

    val to = from + 10
    val animation1 = ValueAnimator.ofFloat(from, to).apply {
        duration = 200

        interpolator = AccelerateDecelerateInterpolator()

        addUpdateListener { valueAnimator ->
            translationY = valueAnimator.animatedValue as Float
        }
    }

    val animation2 = ValueAnimator.ofFloat(to, from).apply {
        duration = 200

        interpolator = AccelerateDecelerateInterpolator()

        addUpdateListener { valueAnimator ->
            translationY = valueAnimator.animatedValue as Float
        }
    }

    sequentialSet.playSequentially(animation1, animation2)
    sequentialSet.start()
}
