/*
 * Extension functions that animate a View's alpha, scale and translationY with property animators
 * and springs. appearAndUp fades and scales the view in while shifting translationY by offset
 * after a delay, then hands off to waves, which loops a small bounce around the resulting position
 * while the view stays attached. fadeTo, fadeOut and scaleTo report to an ActionListener, calling
 * onDismiss at start and onConfirm once on end or cancel. growWithSprings uses scaleTo to snap the
 * view to fromScale in 30 ms, then springs both scale axes back to 1 around the pivot that
 * setPivotByGravity picks.
 */
package app.ui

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
 * All three animators run together for 1000 ms: alpha and scale go from 0 to 1 and translationY
 * from 0 to offset, so the default 90 ends 90 px below the layout position. The no-argument
 * Handler binds to the calling thread's Looper, so this must run on a looper thread.
 */
fun View.appearAndUp(offset: Float = 90f, animDelay: Long = 0L) {
    val bouncer = AnimatorSet()
    val startAlp = ValueAnimator.ofFloat(0f, 1f)
    startAlp.duration = 1000
    startAlp.addUpdateListener { updateAlpha(this, it) }

    val startY = ValueAnimator.ofFloat(0f, offset)
    startY.duration = 1000
    startY.addUpdateListener { updateTranslationY(this, it) }
    startY.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        // Android also calls onAnimationEnd after a cancel, so waves starts in that case too; it
        // reads translationY at this moment, so the bounce is based at offset.
        override fun onAnimationEnd(animation: Animator) {
            waves()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

    })

    val startSca = ValueAnimator.ofFloat(0f, 1f)
    startSca.duration = 1000
    startSca.addUpdateListener { updateScale(this, it) }

    bouncer.playTogether(startAlp, startY, startSca)

    Handler().postDelayed({
        startBouncer(bouncer)
    }, animDelay)

}

private fun updateScale(view: View, valueAnimator: ValueAnimator) {
    // One animated value drives both axes, keeping the scale uniform.
    val v = valueAnimator.animatedValue as Float
    view.scaleX = v
    view.scaleY = v
}

private fun updateTranslationY(view: View, valueAnimator: ValueAnimator) {
    view.translationY = valueAnimator.animatedValue as Float
}

private fun updateAlpha(view: View, it: ValueAnimator) {
    view.alpha = it.animatedValue as Float
}

private fun startBouncer(bouncer: AnimatorSet) {
    bouncer.start()
}

/**
 * Only exact constants match, so a combined value such as TOP or LEFT together falls to the centre
 * on both axes. It reads the current size: width 201 gives a centre pivot of 100f through integer
 * division, and before layout both sizes are 0.
 */
fun View.setPivotByGravity(gravity: Int) {
    val pivotX = when (gravity) {
        Gravity.LEFT -> 0f
        Gravity.RIGHT -> width.toFloat()
        Gravity.START -> 0f
        Gravity.END -> width.toFloat()
        else -> (width / 2).toFloat()
    }
    setPivotX(pivotX)

    val pivotY = when (gravity) {
        Gravity.TOP -> 0f
        Gravity.BOTTOM -> height.toFloat()
        else -> (height / 2).toFloat()
    }
    setPivotY(pivotY)
}

fun createSpring(
        view: View,
        property: DynamicAnimation.ViewProperty,
        finalPosition: Float,
        stiffness: Float,
        dampingRatio: Float
): SpringAnimation {
    // The returned animation is not started; callers start it when needed.
    val anim = SpringAnimation(view, property)
    val spring = SpringForce(finalPosition)
    spring.stiffness = stiffness
    spring.dampingRatio = dampingRatio
    anim.spring = spring
    return anim
}

/**
 * Animates from the current alpha, not from 0. onDismiss fires at start, and onConfirm fires once,
 * on end or on cancel.
 */
fun View.fadeTo(duration: Long = 280, listener: ActionListener? = null, toAlpha: Float = 1f) {
    val va = ObjectAnimator.ofFloat(this, View.ALPHA, toAlpha)
    va.duration = duration
    va.interpolator = AccelerateDecelerateInterpolator()
    listener?.let {
        va.addListener(object : Animator.AnimatorListener {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps onConfirm
            // from firing twice.
            var cancelled = false

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) it.onConfirm()
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                it.onConfirm()

            }

            override fun onAnimationStart(animation: Animator) {
                it.onDismiss()
            }

        })
    }
    va.start()

}

/**
 * Same flow as fadeTo with the target fixed at alpha 0 and no defaults.
 */
fun View.fadeOut(duration: Long, listener: ActionListener?) {
    val va = ObjectAnimator.ofFloat(this, View.ALPHA, 0f)
    va.duration = duration
    va.interpolator = AccelerateDecelerateInterpolator()
    listener?.let {
        va.addListener(object : Animator.AnimatorListener {
            var cancelled = false

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) it.onConfirm()
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                it.onConfirm()

            }

            override fun onAnimationStart(animation: Animator) {
                it.onDismiss()
            }

        })
    }
    va.start()
}

fun View.scaleTo(scale: Float, duration: Long, gravity: Int, listener: ActionListener?) {
    // The pivot must be set before scaling so the view shrinks or grows toward that edge.
    setPivotByGravity(gravity)

    val animSet = AnimatorSet()
    // Both axes start from their current scale, not from 1.
    val scalingDown = ObjectAnimator.ofFloat(this, "scaleX", this.scaleX, scale)
    scalingDown.duration = duration
    val scalingFlatDown = ObjectAnimator.ofFloat(this, "scaleY", this.scaleY, scale)
    scalingFlatDown.duration = duration
    animSet.playTogether(scalingDown, scalingFlatDown)
    animSet.addListener(object : Animator.AnimatorListener {
        // Prevents a second onConfirm when onAnimationEnd follows a cancel.
        var cancelled = false

        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) listener?.onConfirm()
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
            listener?.onConfirm()

        }

        override fun onAnimationStart(animation: Animator) {
            listener?.onDismiss()
        }

    })
    animSet.start()
}


/**
 * NoOpAction is passed so nothing extra runs before the springs start.
 */
fun View.grow(fromScale: Float, gravity: Int) {
    growWithSprings(fromScale, gravity, NoOpAction)
}

fun View.growWithSprings(fromScale: Float, gravity: Int, onGrow: () -> Unit) {
    setPivotByGravity(gravity)
    // A damping ratio of 0.3 is underdamped, so the scale overshoots 1 and oscillates before
    // settling. For example, fromScale 0.5 shrinks the view to half size in 30 ms, then springs it
    // back past 1.
    val springX = createSpring(this, DynamicAnimation.SCALE_X, 1f, 2600f, 0.3f)
    val springY = createSpring(this, DynamicAnimation.SCALE_Y, 1f, 2600f, 0.3f)
    scaleTo(fromScale, 30, gravity, object : ActionListener {
        override fun onDismiss() {}

        // onConfirm also runs on cancel, so the springs start even if the 30 ms scale was
        // interrupted; onGrow runs before them.
        override fun onConfirm() {
            onGrow()
            springX.start()
            springY.start()
        }

    })
}

/**
 * A function object whose invoke does nothing, used as an empty callback.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke(): Unit {}
}

// Moves the view down and back up, restarting once each cycle ends while the view is attached.
fun View.waves() {
    // The base is captured once per call, and every restart reuses the same AnimatorSet, so each
    // cycle runs from ite to ite + 10 and back.
    val ite = this.translationY
    val bounce = AnimatorSet()
    bounce.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // Restarting from onAnimationEnd loops it until the view leaves its window.
            if (isAttachedToWindow) bounce.start()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

    })
    val bounceUp = ValueAnimator.ofFloat(ite, ite + 10f)
    bounceUp.duration = 200
    bounceUp.interpolator = AccelerateDecelerateInterpolator()
    bounceUp.addUpdateListener { updateWaveTranslation(this, it) }

    val bounceDown = ValueAnimator.ofFloat(ite + 10, ite)
    bounceDown.duration = 200
    bounceDown.interpolator = AccelerateDecelerateInterpolator()
    bounceDown.addUpdateListener { updateWaveTranslationBack(this, it) }

    bounce.playSequentially(bounceUp, bounceDown)

    bounce.start()

}

private fun updateWaveTranslation(view: View, valueAnimator: ValueAnimator) {
    view.translationY = valueAnimator.animatedValue as Float
}

private fun updateWaveTranslationBack(view: View, valueAnimator: ValueAnimator) {
    view.translationY = valueAnimator.animatedValue as Float
}
