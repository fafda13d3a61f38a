package com.obnenor.unicorn.splash

import app.coloring.BasePresenter
import javax.inject.Inject

/**
 * Holds no logic of its own; only BasePresenter behaviour applies.
 */
class SplashPresenter @Inject constructor() : BasePresenter<Any>() {
}
