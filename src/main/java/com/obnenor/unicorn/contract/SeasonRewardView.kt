/*
 * Contract driven by SeasonRewardPresenter: loading and error display, game code and source, and
 * opening a picture by id.
 */
package com.obnenor.unicorn.contract

interface SeasonRewardView : BaseView {
    fun displayLoading()
    fun hideLoading()
    fun displayError(messageRes: Int)
    fun getGameCode(): String
    fun getSource(): String
    fun openPicture(id: Long)
}
