/*
 * Picks the multiply-reward campaign event for a bonus by its type: BOMB and BUCKET each map to
 * their own event, and any other type gives null.
 */
@file:JvmName("SimpleCampaignMapper")

package com.obnenor.unicorn.promo.reward.simple

import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.model.BonusType
import com.obnenor.unicorn.campaigns.model.ProductBonus

fun getCampaign(bonus: ProductBonus): CampaignEvent? {
    return when(bonus.type) {
        BonusType.BOMB -> CampaignEvent.BOMB_MULTIPLY_REWARD
        BonusType.BUCKET -> CampaignEvent.BUCKET_MULTIPLY_REWARD
        else -> null
    }
}
