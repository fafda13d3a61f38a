/*
 * Shows the squid banner and, once its view exists, reports each tap to clickObservable.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.unicorn.R
import game.pixels.BannerArgs

class SquidBannerFragment : BannerBaseFragment() {
    override val layout: Int = 2131558539

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap sends a SQUID BannerArgs with no extra data and is dropped when clickObservable is
        // null. The !! throws if the layout lacks this view.
        view.findViewById<ConstraintLayout>(R.id.R0)!!.setOnClickListener { clickObservable?.onNext(BannerArgs(BannerBaseFragment.BannerType.SQUID, null)) }
    }
}
