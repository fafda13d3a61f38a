/*
 * View contract that supplies a picture id and a game code, and accepts a drawing state and a
 * premium-dialog filler.
 */
package app.view

import com.obnenor.unicorn.contract.BaseView

import app.model.DrawingState
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog

interface GamePictureView : BaseView {
    val pictureId: Long
    val gameCode: String
    fun setPicture(picture: DrawingState)
    fun setFiller(filler: GamePremiumDialog.ViewFiller)
}
