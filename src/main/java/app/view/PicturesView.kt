package app.view

import com.obnenor.unicorn.contract.BaseView

import app.model.DrawingState
import io.realm.RealmResults

interface PicturesView : BaseView {
    fun setStubVisibility(visible: Boolean)
    /**
     * Takes the list as a Realm RealmResults, not a plain List.
     */
    fun setPictures(list: RealmResults<DrawingState>)
}
