/*
 * A subscription campaign that also carries an LTO context and reports its inherited name as the
 * offer name.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

class LtoSubscriptionCampaign(
    type: CampaignType,
    info: CampaignInfo,
    creative: Creative,
    nestedCampaigns: List<NestedCampaign>,
    override val ltoContext: LtoContext
) : SubscriptionCampaign(
    type, info, creative, nestedCampaigns
), LtoCampaign {
    override val offerName: String get() = name
}
