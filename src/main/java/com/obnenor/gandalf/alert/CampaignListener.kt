/*
 * Callbacks that report a campaign's impression, an impression failure with a reason, a click and
 * a close, plus the dialog closing.
 */
package com.obnenor.gandalf.alert

import com.obnenor.gandalf.model.CampaignType

interface CampaignListener {
    fun onCampaignImpression(campaignType: CampaignType)
    fun onCampaignImpressionFail(campaignType: CampaignType, reason: String)

    fun onCampaignClick(campaignType: CampaignType)
    fun onCampaignClose(campaignType: CampaignType)

    fun onDialogClose()
}
