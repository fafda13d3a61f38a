package com.obnenor.unicorn.intro

import tutorial.IntroStep
import app.view.BaseView

interface OnBoardingView : BaseView {
    /**
     * Set the current step.
     */
    fun setStep(step: IntroStep?)

    /**
     * Called after advancing past the last step.
     */
    fun onFinished()
}
