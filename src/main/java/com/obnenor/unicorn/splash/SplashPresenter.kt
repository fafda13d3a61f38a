/*
 * Presenter with no behaviour of its own, injected into SplashFragment.
 */
package com.obnenor.unicorn.splash

import com.obnenor.unicorn.contract.BaseView
import app.coloring.BasePresenter
import javax.inject.Inject

class SplashPresenter @Inject constructor() : BasePresenter<BaseView>() {
}
