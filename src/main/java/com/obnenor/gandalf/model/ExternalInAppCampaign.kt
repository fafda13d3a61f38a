/*
 * Wraps nested in-app campaigns and rebuilds both the product list and the child campaign list
 * from them on every read.
 */
package com.obnenor.gandalf.model

class ExternalInAppCampaign(type: CampaignType,
                            info: CampaignInfo,
                            private val nestedCampaigns: List<InAppNestedCampaign>) :
    Campaign(info, type, null) {

    /**
     * A nested campaign with a null product context becomes a product with an empty map.
     */
    val products: List<InAppProduct>
        get() = nestedCampaigns.map { InAppProduct(it.productId, it.productContext ?: emptyMap()) }

    override val childCampaigns: List<ChildCampaign>
        get() = nestedCampaigns.map { ChildCampaign(it.productId, it.name) }
}
