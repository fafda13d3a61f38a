/*
 * Maps a bonus to the tool it credits; only BUCKET and BOMB map, and other types give null, so no
 * credits are added.
 */
package com.obnenor.unicorn.promo.reward

import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.model.BonusType
import com.obnenor.unicorn.campaigns.model.ProductBonus

val ProductBonus.toToolType: ToolManager.Tool?
  get() = when (type) {
    BonusType.BUCKET -> ToolManager.Tool.BUCKET
    BonusType.BOMB -> ToolManager.Tool.BOMB
    else -> null
  }
