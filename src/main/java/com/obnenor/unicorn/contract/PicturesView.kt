/*
 * Receives a live Realm result set of Picture objects and toggles a stub view.
 */
package com.obnenor.unicorn.contract

import com.obnenor.unicorn.model2.Picture
import io.realm.RealmResults

interface PicturesView: BaseView {
    fun setPictures(pictures: RealmResults<Picture>)
    fun setStubVisibility(isVisible: Boolean)
}
