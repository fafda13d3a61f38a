/*
 * A banner whose whole root area, when tapped, emits a NUMBERZILLA BannerArgs with no extra bundle
 * into the shared clickObservable. Nothing is sent when clickObservable is null.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment.BannerType
import game.pixels.BannerArgs

class BannerNumbersFragment : BannerBaseFragment() {

    override val layout = R.layout.fragment_banner_numbers

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.layout_root)!!.setOnClickListener {
            clickObservable?.onNext(BannerArgs(BannerType.NUMBERZILLA, null))
        }
    }

    /**
     * These constants, a package name and a tracking link, are not read anywhere in this class.
     */
    companion object {

        const val PACKAGE = "com.obnenor.number.puzzle"
        const val ADJUST_LINK = "https://app.adjust.com/NUMBERS_TRACKER_TOKEN?campaign=unicorn"
    }
}
