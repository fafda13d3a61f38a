/*
 * Picks the subtitle resource for BOMB and BUCKET bonuses; other types give null, which
 * getSubTitle renders as an empty string.
 */
package com.obnenor.unicorn.promo.reward.multiply

import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.campaigns.model.BonusType

fun ProductBonus.subTitleResId(): Int? {
    return when (type) {
        BonusType.BOMB -> 2131951755
        BonusType.BUCKET -> 2131951767
        else -> null
    }
}
