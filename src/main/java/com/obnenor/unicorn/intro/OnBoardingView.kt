/*
 * Contract the onboarding presenter drives: it pushes each step through setStep and calls
 * onFinished once the last step is passed.
 */
package com.obnenor.unicorn.intro

import com.obnenor.unicorn.intro.frames.IntroScreen
import com.obnenor.unicorn.contract.BaseView

interface OnBoardingView : BaseView {
    /**
     * Set the current step.
     */
    fun setStep(step: IntroScreen?)

    fun onFinished()
}
