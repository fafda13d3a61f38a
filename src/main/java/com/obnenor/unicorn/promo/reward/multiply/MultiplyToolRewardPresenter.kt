/*
 * Extends the tool-reward presenter with a multiplier that is recomputed from the view's current
 * and original bonus counts on every read.
 */
package com.obnenor.unicorn.promo.reward.multiply

import app.monetization.GandalfAnalytics
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.promo.reward.ToolRewardPresenter
import javax.inject.Inject
import rewarded.RewardedAdController

class MultiplyToolRewardPresenter @Inject constructor(
    rewardedVideoManager: RewardedAdController,
    gandalfAnalytics: GandalfAnalytics,
    toolsHelper: ToolManager) : ToolRewardPresenter<MultiplyToolRewardView>(rewardedVideoManager, gandalfAnalytics, toolsHelper) {

    val multiplier: Int
        get() {
            return view.run {
                val bonus = getBonus()
                val origin = getOriginalBonus()

                // Integer division: a bonus of 6 over an original of 3 gives 6/3+1 = 3, and 5 over
                // 3 gives 1+1 = 2. An original count of 0 throws ArithmeticException.
                bonus.count / origin.count + 1
            }
        }
}
