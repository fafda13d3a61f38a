/*
 * Callback that routes a BitmapDrawable to the fragment's first or second picture setter by stage,
 * passing the premium flag along.
 */
package com.obnenor.unicorn.activity.fragment

import android.graphics.drawable.BitmapDrawable
import com.obnenor.unicorn.presenter.Stage

class PictureSetter(private val type: Stage, private val fragment: SharingFragment, private val isPremium: Boolean) : (BitmapDrawable) -> Unit {

    override fun invoke(it: BitmapDrawable) {
        when (type) {
            Stage.FIRST -> fragment.setFirstPicture(it, isPremium)
            Stage.SECOND -> fragment.setSecondPicture(it, isPremium)
            else -> return
        }
    }
}
