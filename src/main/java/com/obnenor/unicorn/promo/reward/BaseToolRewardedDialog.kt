/*
 * Builds a non-cancelable dialog that offers a tool bonus for watching a rewarded ad, while
 * subclasses supply the title, subtitle, button text and header animation. onViewCreated starts
 * the header animation and wires the buttons to close() and to the presenter's watch and skip
 * handlers. updateViewState then rewrites the texts and button visibility for each RewardState the
 * presenter pushes. The product and campaign event are read from the fragment arguments, so both
 * must be set before the dialog is shown.
 */
package com.obnenor.unicorn.promo.reward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.transition.TransitionManager
import com.obnenor.unicorn.campaigns.getCampaignEvent
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseDialogFragment
import com.obnenor.unicorn.ads.rewarded.RewardedProduct
import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import com.obnenor.unicorn.view.HLTextView
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.error
import rewarded.messageResId
import io.reactivex.rxkotlin.addTo

abstract class BaseToolRewardedDialog <BV : ToolRewardView, P: ToolRewardPresenter<BV>>: BaseDialogFragment<BV, P>(), ToolRewardView {
    companion object {
        const val EXTRA_PRODUCT = "EXTRA_PRODUCT"
    }

    protected var framesAnimator: FramePlayer? = null
    /**
     * Read on first access; the !! throws if the arguments hold no product under EXTRA_PRODUCT.
     */
    protected val product: RewardedProduct by lazy { requireArguments().getParcelable(EXTRA_PRODUCT)!! }
    override val animStyle: Int = 2132017475
    override var isDialogCancelable: Boolean = false

    abstract fun startHeaderAnimation()

    protected abstract fun getTitle(): String
    protected abstract fun getSubTitle(): String
    protected abstract fun getBtnText(): String

    override val layoutId = R.layout.dialog_tool_rewarded
    override fun getProductId() = product.id
    /**
     * Throws if the product has no items or if its first item is not a ProductBonus.
     */
    override fun getBonus(): ProductBonus = product.items.first() as ProductBonus
    override fun getEvent() = requireArguments().getCampaignEvent()!!
    override val isFullScreen = false
    override fun closeOnStop() = false
    override fun close() { dismissAllowingStateLoss() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        startHeaderAnimation()
        view.findViewById<ImageButton>(R.id.m)!!.setOnClickListener {
            close()
        }
        view.findViewById<BannerButton>(R.id.J)!!.setText(getBtnText())
        view.findViewById<BannerButton>(R.id.J)!!.setOnClickListener { presenter.onWatchClicked() }
        view.findViewById<BannerButton>(R.id.x)!!.setOnClickListener { presenter.onSkipClicked() }

        // Each flare animation's disposable joins compositeDisposable, so the animations are
        // disposed together with it.
        listOf(view.findViewById<BannerButton>(R.id.J),
               view.findViewById<BannerButton>(R.id.x)

        ).forEach {
            it.cyclicFlareAnimation()
                    .addTo(compositeDisposable)
        }
    }

    override fun updateViewState(state: RewardState) {
        // A state can arrive after the fragment is detached, when requireView would throw.
        if (!isAdded) return

        // Animates the text and visibility changes below as one transition.
        TransitionManager.beginDelayedTransition(view as ViewGroup)

        val titleView: HLTextView? = requireView().findViewById(R.id.x1)

        titleView?.text = when (state.code) {
            RequestStatus.Loading -> getString(2131952193)
            RequestStatus.Error -> getString(2131952548)
            else -> getTitle()
        }

        // Only the Idle title highlights the count: with a bonus count of 3, the text "3" is
        // selected.
        if (state.code == RequestStatus.Idle) {
            titleView?.selectText(getBonus().count.toString())
        }

        requireView().findViewById<TextView>(R.id.v1)?.text = when (state.code) {
            RequestStatus.Loading -> getString(2131952191)
            // An error without its own message resource falls back to a generic string.
            RequestStatus.Error -> getString(state.error?.messageResId ?: 2131952809)
            else -> getSubTitle()
        }

        val isError = state.code == RequestStatus.Error
        val isLoading = state.code == RequestStatus.Loading
        // Idle shows only the J button. Loading swaps it for the progress bar, and Error swaps it
        // for the x button; INVISIBLE keeps J's space in the layout, while GONE frees it.
        requireView().findViewById<BannerButton>(R.id.J)?.visibility = if (!isError && !isLoading) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<BannerButton>(R.id.x)?.visibility = if (isError) View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.L0)?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
