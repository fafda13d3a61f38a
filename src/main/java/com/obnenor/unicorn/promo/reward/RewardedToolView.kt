/*
 * Screen contract the presenter reads and drives: product id, event and bonus feed the reward
 * request and credit grant, while the two methods render state and close.
 */
package com.obnenor.unicorn.promo.reward

import com.obnenor.unicorn.ads.rewarded.RequestState
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.contract.BaseView

interface RewardedToolView : BaseView {

  val productId: String

  val event: CampaignEvent

  val bonus: ProductBonus

  fun updateViewState(state: RequestState)

  fun close()
}
