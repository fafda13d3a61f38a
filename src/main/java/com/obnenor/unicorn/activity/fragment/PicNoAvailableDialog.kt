/*
 * Shows a non-cancelable, windowed dialog that plays a frame animation from asset images until its
 * button is tapped. The FramePlayer is built and loaded once in onCreate and started on an
 * ImageView in each onViewCreated. It is reset when that view is destroyed and released in
 * onDestroy.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.view.FramePlayer
import app.coloring.EmptyPresenter
import com.obnenor.unicorn.contract.BaseView

class PicNoAvailableDialog : BaseDialogFragment<BaseView, EmptyPresenter>() {

    private lateinit var framesAnimator: FramePlayer
    override val presenter = EmptyPresenter()

    override val layoutId: Int get() {
        return R.layout.dialog_free_pic_info
    }

    override val isFullScreen: Boolean get() {
        return false
    }

    override fun closeOnStop(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Queues 20 frames, time_1 to time_4 then time_idle_1 to time_idle_16. They are loaded
        // once per fragment instance and reused if the view is recreated.
        framesAnimator = FramePlayer(requireActivity())
        (1..4).forEach { i ->
            framesAnimator.addMainAsset("anim/time/time_$i.png")
        }
        (1..16).forEach { i ->
            framesAnimator.addMainAsset("anim/time/time_idle_$i.png")
        }
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun onDestroy() {
        framesAnimator.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Only resets here, because the frames loaded in onCreate must stay available for a later
        // onViewCreated; release waits for onDestroy.
        framesAnimator.reset()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button?>(R.id.s)?.setOnClickListener {
            if (isAdded) {
                dismiss()
            }
        }

        framesAnimator.startOnImageView(requireView().findViewById<ImageView>(R.id.j0))
    }

}
