package app.view

import app.model.DrawingState
import io.realm.l0_2

interface PicturesView : BaseView {
    fun setStubVisibility(visible: Boolean)
    /**
     * Takes the list as the io.realm l0_2 type, not a plain List.
     */
    fun setPictures(list: l0_2<DrawingState>)
}
