/*
 * Shows a non-fullscreen end-of-game dialog with an 8-frame animation and two prize buttons whose
 * credits come from the presenter. show stores the game name in the fragment arguments, and the
 * presenter reads it through gameName for analytics and the finished-games record. The presenter
 * is injected in onCreate. Tapping the banner button reports the claim and then dismisses the
 * dialog.
 */
package com.obnenor.unicorn.game_complete

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentManager
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseDialogFragment
import com.obnenor.unicorn.activity.fragment.showIfNotAdded
import com.obnenor.unicorn.tools.view.ToolButton
import com.obnenor.unicorn.utils.DimensionUtils
import com.obnenor.unicorn.utils.EndGamePrize
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import app.ui.appearAndUp
import app.ui.withArguments
import javax.inject.Inject

class GameCompleteDialog : BaseDialogFragment<GameCompleteView, GameCompletePresenter>(), GameCompleteView {

    @Inject
    override lateinit var presenter: GameCompletePresenter

    override val gameName: String
        get() = requireArguments().getString(EXTRA_GAME, "")

    private val framesAnimator: FramePlayer by lazy {
        FramePlayer(requireContext()).apply {
            (1..8).forEach {
                addMainAsset("anim/dorogo_bahato/dorogo_bahato$it.png")
            }
        }
    }

    override val layoutId: Int
        get() = 2131558511

    override val isFullScreen: Boolean
        get() = false

    override fun closeOnStop(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
    }

    override fun onDestroyView() {
        // Resets the lazily created animator that onViewCreated started on this view's image.
        framesAnimator.reset()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        framesAnimator.startOnImageView(requireView().findViewById<ImageView>(R.id.q0))
        requireView().findViewById<BannerButton>(R.id.o)!!.setOnClickListener {
            // Runs before dismissal, while the presenter can still read gameName through the view.
            presenter.onContinueClicked()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Touches views, so it must run on the main thread, and a missing button is skipped. Each
     * button becomes active with its credit and animates by a dp offset converted to pixels. The
     * second button uses -60dp instead of -80dp and passes an extra 200L argument.
     */
    @MainThread
    override fun setPrizeValues(values: EndGamePrize) {
        requireView().findViewById<ToolButton>(R.id.K)?.run {
            credit = values.bucketsAmount
            active = true
            appearAndUp(DimensionUtils.dpToPx(requireContext(), -80f))
        }
        requireView().findViewById<ToolButton>(R.id.e)?.run {
            credit = values.bombsAmount
            active = true
            appearAndUp(DimensionUtils.dpToPx(requireContext(), -60f), 200L)
        }
    }

    companion object {
        private const val TAG = "GameCompleteDialog"
        private const val EXTRA_GAME = "EXTRA_GAME"

        fun show(fragmentManager: FragmentManager, gameName: String) {
            val fragment = GameCompleteDialog().withArguments {
                putSerializable(EXTRA_GAME, gameName)
            }
            fragment.showIfNotAdded(fragmentManager, TAG)
        }
    }
}
