/*
 * A banner whose root area, when tapped, emits a SELFIE BannerArgs with no bundle into the shared
 * clickObservable.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment.BannerType
import game.pixels.BannerArgs

class BannerSelfieFragment : BannerBaseFragment() {

    override val layout: Int = R.layout.fragment_banner_selfie

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.layout_root)!!.setOnClickListener {
            // The safe call means that taps are silently dropped while no clickObservable is set.
            clickObservable?.onNext(BannerArgs(BannerType.SELFIE, null))
        }
    }
}
