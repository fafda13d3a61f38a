/*
 * Displays the onboarding steps chosen by OnBoardingPresenter. Each setStep fades out the image,
 * title and description, swaps in the new content and fades them back in. The image shows a frame
 * animation played by FramePlayer, whose frames arrive through onNewFrame. Tapping skip calls
 * presenter.advance(), and onFinished navigates on to navTeam3. The presenter is injected in
 * onCreate, so it exists before onViewCreated wires the skip button.
 */
package com.obnenor.unicorn.intro

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavOptions
import app.ui.ActionListener
import app.ui.fadeOut
import app.ui.fadeTo
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseFragment
import com.obnenor.unicorn.view.FrameListener
import com.obnenor.unicorn.view.FramePlayer
import javax.inject.Inject
import com.obnenor.unicorn.intro.frames.IntroScreen

class OnBoardingFragment : BaseFragment<OnBoardingView, OnBoardingPresenter>(), FrameListener,
    OnBoardingView {

    @Inject
    override lateinit var presenter: OnBoardingPresenter

    override val layout: Int
        get() = 2131558551

    /**
     * Created lazily on first use, because requireContext() only works once the fragment is
     * attached.
     */
    private val animator by lazy { FramePlayer(context = requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
    }

    override fun onDestroyView() {
        // Stops frame delivery before the view goes away; a frame already posted finds no view.
        animator.reset()
        super.onDestroyView()
    }

    /**
     * setPopUpTo(R.id.navTeam, true) removes navTeam and everything above it from the back stack
     * before navTeam3 is opened.
     */
    override fun onFinished() {
        router.navigateTo(
            destinationId = R.id.navTeam3, args = null,
            navOptions = NavOptions.Builder().setPopUpTo(R.id.navTeam, true).build()
        )
    }

    /**
     * The drawable is applied inside post, and view is looked up again there because the
     * fragment's view may be destroyed before the runnable runs.
     */
    override fun onNewFrame(drawable: BitmapDrawable?) {
        requireView().findViewById<ImageView>(R.id.ivImage)?.post {
            view?.findViewById<ImageView>(R.id.ivImage)
                ?.setImageDrawable(drawable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvSkip)!!.setOnClickListener {
            presenter.advance()
        }
    }

    /**
     * A null step does nothing. Each of the three views fades separately, and the frame player is
     * reset and restarted with the step's framePaths only inside the image's fade callback, after
     * its fade-out.
     */
    override fun setStep(step: IntroScreen?) {
        step?.let {
            updateViewContent(requireView().findViewById<ImageView>(R.id.ivImage)) {
                animator.reset()
                animator.tailFrames.clear()
                step.framePaths.forEach { frame ->
                    animator.addMainAsset(frame)
                }
                animator.startOnListener(this@OnBoardingFragment)
            }
            updateViewContent(requireView().findViewById<TextView>(R.id.tvStepTitle)) {
                requireView().findViewById<TextView>(R.id.tvStepTitle)
                    ?.setText(step.titleResId)
            }
            updateViewContent(requireView().findViewById<TextView>(R.id.tvDescription)) {
                requireView().findViewById<TextView>(R.id.tvDescription)
                    ?.setText(step.descriptionResId)
            }
        }
    }

    /**
     * Does nothing when view is null. Posting delays the fade until the view's queued work has
     * run. It fades out over 300 ms, then ViewFadeCallback runs action and fades back in over the
     * same duration.
     */
    private fun updateViewContent(
        view: View?,
        action: Runnable
    ) {

        val duration = 300L

        view?.post {
            view?.fadeOut(duration, ViewFadeCallback(action, view, duration))
        }
    }

    /**
     * Passed to fadeOut as its ActionListener. It keeps view so the fade-in targets the same view
     * that faded out.
     */
    class ViewFadeCallback(
        private val action: Runnable,
        private val view: View?,
        private val duration: Long
    ) : ActionListener {
        override fun onConfirm() {
            action.run()
            view?.fadeTo(duration = duration)
        }
    }
}
