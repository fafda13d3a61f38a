/*
 * Shows a small popover that cannot be cancelled, plays a four-frame animation and dismisses
 * itself after a set time. The frame player is built in onCreate, started on the view's image in
 * onViewCreated and released in onDestroyView. displayTime comes from the arguments written by
 * newInstance.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import analytics.AnalyticsTracker
import app.coloring.EmptyPresenter
import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.view.FramePlayer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class AdsPopoverDialog : BaseDialogFragment<BaseView, EmptyPresenter>() {

    @Inject
    lateinit var analytics: AnalyticsTracker
    private lateinit var framesAnimator: FramePlayer
    override val presenter = EmptyPresenter()

    /**
     * True between onResume and onPause.
     */
    private val isOnScreen = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)

        // Back presses and outside taps cannot close it, so the delayed dismissal in onViewCreated
        // is what closes it.
        isCancelable = false

        val framePlayer = FramePlayer(activity!!, FRAME_DURATION)

        // Queues sponsored_1 through sponsored_4 in order on a player built with a FRAME_DURATION
        // of 120 ms.
        for (i in 1..4) {
            framePlayer.addTailAsset("anim/sponsored/sponsored_$i.png")
        }

        framesAnimator = framePlayer
    }

    override fun onDestroyView() {
        framesAnimator.release()
        super.onDestroyView()
    }

    override fun onPause() {
        isOnScreen.set(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isOnScreen.set(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handler() binds to the calling thread's looper, here the main thread. isAdded guards
        // against the fragment being gone when the timer fires, and dismissAllowingStateLoss
        // avoids an exception if state was already saved.
        Handler().postDelayed({
           if (isAdded) {
                dismissAllowingStateLoss()
            }
        }, displayTime)

        framesAnimator.startOnImageView(requireView().findViewById<ImageView>(R.id.j0))
    }

    override val isFullScreen = false

    override fun closeOnStop() = false

    override val layoutId = R.layout.dialog_ads_popover

    /**
     * The default applies only when arguments is null; arguments lacking the key give getLong's 0.
     * Example: newInstance(5000) yields 5000, and no arguments yields 3000.
     */
    val displayTime: Long
        get() = arguments?.getLong(EXTRA_DISPLAY_TIME) ?: DEFAULT_DISPLAY_TIME


    companion object {
        private const val FRAME_DURATION = 120L
        private const val DEFAULT_DISPLAY_TIME = 3000L

        private const val EXTRA_DISPLAY_TIME = "EXTRA_DISPLAY_TIME"

        fun newInstance(displayTime: Long): AdsPopoverDialog {
            return AdsPopoverDialog().apply {
                arguments = Bundle().apply { putLong(EXTRA_DISPLAY_TIME, displayTime) }
            }
        }
    }
}
