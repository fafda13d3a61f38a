/*
 * Lets the presenter set prize values and read the game name it records.
 */
package com.obnenor.unicorn.game_complete

import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.utils.EndGamePrize

interface GameCompleteView : BaseView {
    fun setPrizeValues(values: EndGamePrize)
    val gameName: String
}
