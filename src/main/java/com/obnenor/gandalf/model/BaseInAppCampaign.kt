/*
 * Campaign that keeps a list of nested campaigns and rebuilds its product list and child campaign
 * list from that list on every read, so reassigning it changes both.
 */
package com.obnenor.gandalf.model

open class BaseInAppCampaign(type: CampaignType, info: CampaignInfo, nestedCampaigns: List<NestedCampaign>):
    Campaign(info, type) {

    internal var nestedCampaigns: List<NestedCampaign> = nestedCampaigns

    val products: List<CampaignInAppProduct>
        get() = nestedCampaigns.map { CampaignInAppProduct.createFrom(it) }

    override val childCampaigns: List<ChildCampaign>
        get() = nestedCampaigns.map { ChildCampaign(it.productId, it.name) }

}
