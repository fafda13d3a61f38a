/*
 * Holds what the presenter reads from the dialog for a reward request, plus the calls it uses to
 * push state and close it.
 */
package com.obnenor.unicorn.promo.reward

import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.campaigns.model.ProductBonus
import rewarded.RewardState

interface ToolRewardView : BaseView {
    fun getBonus(): ProductBonus
    fun getEvent(): CampaignEvent
    fun getProductId(): String
    fun close()
    fun updateViewState(state: RewardState)
}
