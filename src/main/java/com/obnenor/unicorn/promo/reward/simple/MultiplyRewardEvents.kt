package com.obnenor.unicorn.promo.reward.simple

import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.campaigns.model.BonusType

// Campaign event that offers to multiply the reward for this bonus, or null if there is none.
fun forBonus(bonus: ProductBonus): CampaignEvent? = mapBonusToEvent(bonus)

/**
 * These are the same two types that the dialog's animation and text lookups cover. Keep all of
 * these lookups in step.
 */
private fun mapBonusToEvent(bonus: ProductBonus): CampaignEvent? = when (bonus.type) {
    BonusType.BUCKET -> CampaignEvent.BUCKET_MULTIPLY_REWARD
    BonusType.BOMB -> CampaignEvent.BOMB_MULTIPLY_REWARD
    else -> null
}
