/*
 * A small dialog that plays a frame animation and closes itself when either button is pressed or
 * when the activity reports a connection. Frames are loaded in onCreate. The animation is started
 * in onResume, reset in onPause and released in onDestroy, so it runs only while the dialog is in
 * the foreground. On the activity's networkState stream, repeats of the same value are dropped and
 * only true values lead to a dismissal.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.coloring.EmptyPresenter
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import com.obnenor.unicorn.contract.BaseView

class NoInternetDialog : BaseDialogFragment<BaseView, EmptyPresenter>() {

    /**
     * The lazy player calls requireActivity, which works because it is first touched in onCreate.
     */
    private val animator: FramePlayer by lazy {
        FramePlayer(requireActivity())
    }

    override val presenter: EmptyPresenter = EmptyPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        for (i in 1 until 33) {
            // Using 1 until 33 gives 32 frames, and the padding makes the names run from
            // no_internet_01 to no_internet_32.
            val num = "%02d".format(i)
            animator.addMainAsset("anim/no_internet/no_internet_$num.png")
        }
    }

    override fun onDestroy() {
        animator.release()

        super.onDestroy()
    }

    override fun onPause() {
        animator.reset()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        animator.startOnImageView(requireView().findViewById<ImageView>(R.id.ivNoInternet))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lookups use !!, so the layout must contain ivClose and btnOk or this throws.
        requireView().findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<BannerButton>(R.id.btnOk)!!.setOnClickListener { dismissAllowingStateLoss() }

        // Close the dialog once the connection is back
        (activity as? BaseActivity)
            ?.networkState
            ?.distinctUntilChanged()
            ?.filter { it }
            ?.subscribe { dismissAllowingStateLoss() }
            ?.let(::addDisposable)
    }

    override val layoutId: Int = R.layout.dialog_no_internet

    override val isFullScreen: Boolean = false

    override fun closeOnStop(): Boolean = true
}
