/*
 * Picks a closed-reward campaign event for an in-app product from its first item's bonus type.
 */
package com.obnenor.unicorn.promo

import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.model.BonusType
import com.obnenor.unicorn.campaigns.model.InAppProduct

fun findClosedReward(product: InAppProduct) = resolveClosedReward(product)

/**
 * Empty items or any type besides BUCKET and BOMB gives null.
 */
private fun resolveClosedReward(product: InAppProduct) = when (product.items.firstOrNull()?.type) {
    BonusType.BUCKET -> CampaignEvent.BUCKETS_INAPP_CLOSED_REWARD
    BonusType.BOMB -> CampaignEvent.BOMBS_INAPP_CLOSED_REWARD
    else -> null
}
