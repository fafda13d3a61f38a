/*
 * Looks up a subtitle resource id by bonus type; only BUCKET and BOMB have one, and other types
 * give null.
 */
@file:JvmName("MultiplyBonusResIds")

package com.obnenor.unicorn.promo.reward.multiply

import com.obnenor.unicorn.campaigns.model.BonusType
import com.obnenor.unicorn.campaigns.model.ProductBonus

fun getSubTitleResId(bonus: ProductBonus): Int? {
    return when(bonus.type) {
        BonusType.BUCKET -> 2131820624
        BonusType.BOMB -> 2131820612
        else -> null
    }
}
