/*
 * Wraps a rewarded campaign's creative and nested campaigns; products and childCampaigns are
 * rebuilt from nestedCampaigns on every read, one entry per nested campaign.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

open class RewardedVideoCampaign(type: CampaignType, info: CampaignInfo, val creative: Creative, private val nestedCampaigns: List<NestedCampaign>): Campaign(info, type) {
  val products: List<CampaignRewardedProduct>
    get() = nestedCampaigns.map { CampaignRewardedProduct.createFrom(it) }

  override val childCampaigns: List<ChildCampaign>
    get() = nestedCampaigns.map { ChildCampaign(it.productId, it.name) }
}
