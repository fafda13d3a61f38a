/*
 * Subscription campaign holding a creative and nested campaigns; each read of products or
 * childCampaigns maps nestedCampaigns again, giving one entry per nested campaign in order.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

open class SubscriptionCampaign(type: CampaignType, info: CampaignInfo, val creative: Creative, private val nestedCampaigns: List<NestedCampaign>): Campaign(info, type) {
  val products: List<CampaignProduct>
    get() = nestedCampaigns.map { CampaignProduct.createFrom(it) }

  override val childCampaigns: List<ChildCampaign>
    get() = nestedCampaigns.map { ChildCampaign(it.productId, it.name) }
}
