/*
 * View contract whose single call asks the screen to move past the video splash.
 */
package com.obnenor.unicorn.splash

import com.obnenor.unicorn.contract.BaseView

interface VideoSplashView : BaseView {
    fun jumpToNext()
}
