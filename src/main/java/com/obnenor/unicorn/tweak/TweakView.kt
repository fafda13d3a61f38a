/*
 * Lets the presenter hand the view an app version name and code.
 */
package com.obnenor.unicorn.tweak

import com.obnenor.unicorn.contract.BaseView

interface TweakView : BaseView {
    fun setAppVersion(name: String, code: Int)
}
