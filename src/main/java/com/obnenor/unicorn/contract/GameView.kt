/*
 * Game screen contract: supplies a picture id and game code, and receives a Picture and a
 * GamePremiumDialog.ViewFiller.
 */
package com.obnenor.unicorn.contract

import com.obnenor.unicorn.activity.fragment.GamePremiumDialog
import com.obnenor.unicorn.model2.Picture

interface GameView: BaseView {

    fun getPictureId(): Long
    fun getGameCode(): String
    fun setPicture(picture: Picture)
    fun setFiller(filler: GamePremiumDialog.ViewFiller)
}
