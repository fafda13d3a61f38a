/*
 * Extends the tool reward presenter so that, after the base claimReward has run, the view's bonus
 * is mapped by forBonus to a multiply-reward campaign and handed to the campaigns presenter, with
 * that bonus passed under ARG_ORIGINAL_BONUS; bonus types with no event get no follow-up.
 */
package com.obnenor.unicorn.promo.reward.simple

import app.monetization.GandalfAnalytics
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.promo.reward.ToolRewardPresenter
import com.obnenor.unicorn.promo.reward.ToolRewardView
import javax.inject.Inject
import rewarded.RewardedAdController

class SimpleToolRewardPresenter @Inject constructor(
        rewardedVideoManager: RewardedAdController,
        gandalfAnalytics: GandalfAnalytics,
        toolsHelper: ToolManager,
        private val campaignsPresenter: CampaignsPresenter
) : ToolRewardPresenter<ToolRewardView> (rewardedVideoManager, gandalfAnalytics, toolsHelper) {

    override fun claimReward() {
        super.claimReward()
        forBonus(view.getBonus())?.run {
            campaignsPresenter.presentCampaign(this, viewParams = mapOf(
                "ARG_ORIGINAL_BONUS" to view.getBonus()
            ))
        }
    }
}
