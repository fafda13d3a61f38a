package com.obnenor.unicorn.activity.fragment

import io.reactivex.functions.Consumer

/**
 * Starts the fragment's pulse animator when a value arrives.
 *
 * @see PremiumPopoverDialog
 */
internal class AnimationStartObserver<T>(private val fragment: PremiumPopoverDialog) : Consumer<Long> {

    /**
     * The emitted value is ignored. Every emission calls start() on the pulse animator.
     */
    override fun accept(t: Long) {
        fragment.pulseAnimator.start()
    }

}
