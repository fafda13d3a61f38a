/*
 * Picks the campaign to present when an in-app promo is closed, keyed on the product's first item
 * type; any other case yields null.
 */
package com.obnenor.unicorn.promo

import com.obnenor.unicorn.campaigns.model.BonusType
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.model.InAppProduct

fun getInAppCloseCampaignEvent(product: InAppProduct): CampaignEvent? =
    product.resolveInAppCloseCampaignEvent()

private fun InAppProduct.resolveInAppCloseCampaignEvent(): CampaignEvent? =
    when (items.firstOrNull()?.type) {
        BonusType.BUCKET -> CampaignEvent.BUCKETS_INAPP_CLOSED_REWARD
        BonusType.BOMB -> CampaignEvent.BOMBS_INAPP_CLOSED_REWARD
        else -> null
    }
