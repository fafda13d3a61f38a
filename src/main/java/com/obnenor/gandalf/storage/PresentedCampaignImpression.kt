/*
 * Pairs a campaign impression with a Long timestamp in one immutable value.
 */
package com.obnenor.gandalf.storage

import com.obnenor.gandalf.model.CampaignImpression

internal data class PresentedCampaignImpression(val impression: CampaignImpression, val timestamp: Long)
