/*
 * Runs a non-fullscreen dialog with a 26-frame painting animation and an offer to watch a rewarded
 * video. Clicks go to the injected FinishNowPresenter, which calls back through FinishNowView.
 * Reward states rewrite the title, message and button texts. close notifies the FinishNowListener
 * and then dismisses, while a granted reward dismisses without notifying it.
 */
package com.obnenor.unicorn.finishnow

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseDialogFragment
import com.obnenor.unicorn.activity.fragment.showIfNotAdded
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.error
import rewarded.messageResId
import javax.inject.Inject

class FinishNowFragment : BaseDialogFragment<FinishNowView, FinishNowPresenter>(), FinishNowView {

    /**
     * Set only by setActionListener; if it was never set, close just dismisses the dialog.
     */
    private var actionListener: FinishNowListener? = null

    @Inject
    override lateinit var presenter: FinishNowPresenter

    // Frame-by-frame painting animation built from the bundled asset images
    private val animator: FramePlayer by lazy {
        FramePlayer(requireActivity()).apply {
            (1..26).forEach {
                addMainAsset("anim/painting/unic_painting_animation$it.png")
            }
        }
    }

    override val layoutId: Int
        get() = 2131558524

    override val isFullScreen: Boolean
        get() = false

    override fun closeOnStop(): Boolean = false

    /**
     * The listener is notified first; dismissAllowingStateLoss still dismisses after the instance
     * state has been saved.
     */
    override fun close() {
        actionListener?.onFinished()
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any presenter use, since reading the lateinit presenter earlier throws.
        fragmentComponent.inject(this)
    }

    override fun onDestroyView() {
        // Releases the animator that onViewCreated started on this view's image.
        animator.release()
        super.onDestroyView()
    }

    override fun onReward() {
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        animator.startOnImageView(requireView().findViewById<ImageView>(R.id.j0))
        requireView().findViewById<ImageButton>(R.id.m)!!.setOnClickListener { presenter.onCloseClicked() }
        requireView().findViewById<BannerButton>(R.id.I)!!.setOnClickListener { presenter.onWatchVideoClicked() }
    }

    fun setActionListener(listener: FinishNowListener): FinishNowFragment {
        actionListener = listener
        return this
    }

    /**
     * Texts follow state.code: Loading and Error each have their own resources and every other
     * code shares one. The button only separates Error, so Loading shows the same label as the
     * other codes.
     */
    override fun updateViewState(state: RewardState) {
        requireView().findViewById<TextView>(R.id.y1)?.apply {
            text = when (state.code) {
                RequestStatus.Loading -> getString(2131952193)
                RequestStatus.Error -> getString(2131952548)
                else -> getString(2131952582)
            }
        }
        requireView().findViewById<TextView>(R.id.w1)?.apply {
            text = when (state.code) {
                RequestStatus.Loading -> getString(2131952191)
                // Uses the error's own messageResId; for example, an Error state whose error is
                // null shows the fixed fallback resource.
                RequestStatus.Error -> getString(state.error?.messageResId ?: 2131952809)
                else -> getString(2131952581)
            }
        }
        requireView().findViewById<BannerButton>(R.id.I)?.apply {
            setText(when (state.code) {
                RequestStatus.Error -> getString(2131952717)
                else -> getString(2131952580)
            })
        }
    }

    override fun videoRequested() {
    }

    companion object {
        private const val TAG = "FinishNowFragment"
        fun show(fragmentManager: FragmentManager, finishNowAction: FinishNowListener) {
            // The listener is attached before showing, because close reports to it.
            val fragment = FinishNowFragment().setActionListener(finishNowAction)
            fragment.showIfNotAdded(fragmentManager, TAG)
        }
    }
}
