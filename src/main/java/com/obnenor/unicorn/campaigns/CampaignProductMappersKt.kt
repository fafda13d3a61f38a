/*
 * Turns campaign products into the app's RewardedProduct and InAppProduct by first parsing each
 * product's context into a typed object; if parsedContext yields null, the product maps to null.
 * Each context item becomes a ProductBonus that keeps its count and translates its item type to a
 * BonusType.
 */
package com.obnenor.unicorn.campaigns

import com.obnenor.gandalf.model.CampaignInAppProduct
import com.obnenor.gandalf.model.CampaignRewardedProduct
import com.obnenor.unicorn.ads.rewarded.RewardedProduct
import com.obnenor.unicorn.campaigns.model.BonusType
import com.obnenor.unicorn.campaigns.model.CampaignProductContext
import com.obnenor.unicorn.campaigns.model.InAppContext
import com.obnenor.unicorn.campaigns.model.InAppContextItem
import com.obnenor.unicorn.campaigns.model.InAppContextItemType
import com.obnenor.unicorn.campaigns.model.InAppProduct
import com.obnenor.unicorn.campaigns.model.ProductBonus

/**
 * This when has no else branch, so adding an InAppContextItemType constant stops it compiling
 * until that constant gets a branch.
 */
fun InAppContextItemType.toProductBonusType(): BonusType = when (this) {
    InAppContextItemType.BOMBS -> BonusType.BOMB
    InAppContextItemType.BUCKETS -> BonusType.BUCKET
    InAppContextItemType.NO_ADS -> BonusType.NO_ADS
}

private fun List<InAppContextItem>.toProductBonuses(): List<ProductBonus> {
    // Items without a bonus type are dropped, and this filter is what keeps the !! below from
    // throwing; for example, [BOMBS×3, no bonus×5] gives one ProductBonus(BOMB, 3).
    return filter { it.bonus != null }
        .map {
            val bonus = it.bonus!!
            ProductBonus(bonus.toProductBonusType(), it.count)
        }
}

fun CampaignRewardedProduct.toRewardedProduct(): RewardedProduct? {
    val productContext = parsedContext(CampaignProductContext::class.java) ?: return null
    // Rewarded context items may be null, and then the product gets an empty bonus list.
    return RewardedProduct(
        productId,
        productContext.items?.toProductBonuses() ?: emptyList()
    )
}

fun CampaignInAppProduct.toInAppProduct(): InAppProduct? {
    val productContext = parsedContext(InAppContext::class.java) ?: return null
    // When the context has no oldPriceMultiplier, it falls back to 1f.
    return InAppProduct(
        this.productId,
        this.isConsumable,
        productContext.items.toProductBonuses(),
        productContext.oldPriceMultiplier ?: 1f
    )
}
