package com.obnenor.unicorn.activity.fragment

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.model.BannerClickInfo
import com.obnenor.unicorn.view.BannerButton

/**
 * Emits a rewarded banner click to the fragment, hides the show button and starts the loading animation.
 *
 * @see RewardedPictureFragment
 */
internal class BannerClickListener(private val fragment: RewardedPictureFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // When clickObservable is null, nothing is emitted, but the button still hides and the
        // animation still starts.
        fragment.clickObservable?.onNext(BannerClickInfo(BannerFragment.BannerType.REWARDED, null))
        fragment.requireView().findViewById<BannerButton>(R.id.btnShowView)!!.visibility = View.INVISIBLE
        // The cast throws if loadingAnim's background is not an AnimationDrawable.
        val animationDrawable = fragment.requireView().findViewById<ImageView>(R.id.loadingAnim)!!.background as AnimationDrawable
        animationDrawable.start()
    }
}
