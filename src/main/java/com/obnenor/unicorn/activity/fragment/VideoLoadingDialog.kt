/*
 * Shows a dialog that the user cannot cancel and that only plays the watch-video frame animation.
 * Callers open it with show and close it with dismiss. Both use TAG, so dismiss finds the instance
 * that show added.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.coloring.EmptyPresenter
import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.view.FramePlayer

class VideoLoadingDialog : BaseDialogFragment<BaseView, EmptyPresenter>() {

    companion object {
        private const val TAG = "VideoLoadingDialog"

        fun show(fragmentManager: FragmentManager) {
            VideoLoadingDialog().showIfNotAdded(fragmentManager, TAG)
        }

        /**
         * Does nothing when no fragment has TAG or the fragment found is of another type. Allowing
         * state loss lets the dialog close after the fragment state has been saved.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            val fragment = fragmentManager.findFragmentByTag(TAG)
            (fragment as? VideoLoadingDialog)?.let {
                it.dismissAllowingStateLoss()
            }
        }
    }

    override val presenter = EmptyPresenter()

    /** The player started on the view in onViewCreated, released with the view. */
    private var animation: FramePlayer? = null

    override val layoutId: Int = R.layout.dialog_video_loading
    override fun closeOnStop(): Boolean = false
    override val isFullScreen: Boolean = false

    /**
     * Queues 42 main frames, then 4 idle tail frames, loaded from asset files numbered from 1.
     */
    private fun getAnimation() : FramePlayer {
        val playback = FramePlayer(requireContext(), 120L)
        for (i in 1..42) {
            playback.addMainAsset("anim/watch_video/watch_video_$i.png")
        }
        for (i in 1..4) {
            playback.addTailAsset("anim/watch_video/watch_video_idle_$i.png")
        }
        return playback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        // Back presses and outside taps cannot close it, so it stays until code dismisses it.
        isCancelable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player started in onViewCreated, so it stops together with the view.
        animation?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        animation = getAnimation().apply { startOnImageView(requireView().findViewById<ImageView>(R.id.U)) }
    }
}
