/*
 * Banner whose click on its container view reports BannerType.BATIQ, with null as the second
 * argument, through the shared click subject.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.unicorn.R
import game.pixels.BannerArgs

class BannerBatiqFragment: BannerBaseFragment() {

    companion object {
        const val ADJUST_LINK = "https://app.adjust.com/ADJUST_TRACKER_TOKEN?campaign=unicorn"
        const val PACKAGE = "com.obnenor.colorbook"
    }

    override val layout: Int = 2131558528

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion throws if the view lookup fails; a click before
        // withClickObservable is dropped by the safe call.
        requireView().findViewById<ConstraintLayout>(R.id.R0)!!.setOnClickListener {
            clickObservable?.onNext(BannerArgs(BannerBaseFragment.BannerType.BATIQ, null))
        }
    }
}
