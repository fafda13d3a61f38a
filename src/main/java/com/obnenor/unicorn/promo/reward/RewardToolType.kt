/*
 * Maps BUCKET and BOMB bonuses to their tools and any other type to null, which claimReward treats
 * as granting no credits.
 */
package com.obnenor.unicorn.promo.reward

import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.campaigns.model.BonusType

fun ProductBonus.toolType(): ToolManager.Tool? {
    return when (type) {
        BonusType.BUCKET -> ToolManager.Tool.BUCKET
        BonusType.BOMB -> ToolManager.Tool.BOMB
        else -> null
    }
}
