/*
 * Extends ToolRewardView so callers can also get the view's original ProductBonus.
 */
package com.obnenor.unicorn.promo.reward.multiply

import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.promo.reward.ToolRewardView

interface MultiplyToolRewardView : ToolRewardView {

    fun getOriginalBonus(): ProductBonus
}
