package com.obnenor.unicorn.promo.reward

import tools.ToolsHelper
import com.obnenor.unicorn.campaigns.model.ProductBonus
import bonus.BonusType

/**
 * Only BUCKET and BOMB map to a tool. Other bonus types return null and are not granted.
 */
fun ProductBonus.toolType(): ToolsHelper.ToolKind? {
    return when (type) {
        BonusType.BUCKET -> ToolsHelper.ToolKind.BUCKET
        BonusType.BOMB -> ToolsHelper.ToolKind.BOMB
        else -> null
    }
}
