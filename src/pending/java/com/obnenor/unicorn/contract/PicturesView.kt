package com.obnenor.unicorn.contract

import com.obnenor.unicorn.model2.Picture
import io.realm.l0

/**
 * Stub visibility is set separately from the pictures passed in.
 */
interface PicturesView: BaseView {
    fun setPictures(pictures: l0<Picture>)
    fun setStubVisibility(isVisible: Boolean)
}
