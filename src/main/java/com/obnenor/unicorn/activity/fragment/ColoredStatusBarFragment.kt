package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import app.coloring.BasePresenter
import com.obnenor.unicorn.contract.BaseView

/**
 * A screen that paints the status bar in its own colour whenever it is shown.
 */
abstract class ColoredStatusBarFragment<BV : BaseView, P : BasePresenter<BV>> : BaseFragment<BV, P>() {

    abstract val statusBarColor: Int

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateStatusBarColor(statusBarColor)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        updateStatusBarColor(statusBarColor)
    }
}
