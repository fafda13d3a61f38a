/*
 * Banner fragment that gives its base class a wallpapers layout and turns taps on that layout's
 * root view into a WALLPAPERS banner click.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.unicorn.R
import game.pixels.BannerArgs

class BannerWallPapersFragment: BannerBaseFragment() {

    companion object {
        const val PACKAGE = "com.obnenor.wallpapers"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root view must exist in the layout or !! throws; with no clickObservable set, taps
        // are ignored.
        requireView().findViewById<ConstraintLayout>(R.id.rootFragment)!!.setOnClickListener {
            clickObservable?.onNext(BannerArgs(BannerType.WALLPAPERS, null))
        }
    }

    override val layout: Int get() {
        return R.layout.fragment_banner_wallpapers
    }
}
