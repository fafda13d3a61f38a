/*
 * Contract for showing, hiding or failing a loading state, plus useFrame.
 */
package com.obnenor.unicorn.contract

interface LoadingView: BaseView {

    fun showLoading()
    fun hideLoading()
    fun showLoadingError()
    fun useFrame()
}
