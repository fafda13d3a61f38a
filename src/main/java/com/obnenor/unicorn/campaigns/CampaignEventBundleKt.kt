/*
 * Saves a CampaignEvent in a Bundle as its ordinal, with -1 meaning null; an absent key reads as
 * 0, which gives the first event.
 */
package com.obnenor.unicorn.campaigns

import android.os.Bundle

fun Bundle.getCampaignEvent(): CampaignEvent? {
    return CampaignEvent.values().getOrNull(getInt("CampaignEvent"))
}

fun Bundle.setCampaignEvent(event: CampaignEvent?) {
    putInt("CampaignEvent", event?.ordinal ?: -1)
}
