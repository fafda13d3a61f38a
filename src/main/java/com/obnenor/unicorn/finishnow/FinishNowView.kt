/*
 * Presenter-to-dialog calls for closing, reward dismissal, state text updates and video requests.
 */
package com.obnenor.unicorn.finishnow

import com.obnenor.unicorn.contract.BaseView
import rewarded.RewardState

interface FinishNowView : BaseView {

    fun close()
    fun onReward()
    fun updateViewState(state: RewardState)
    fun videoRequested()

}
