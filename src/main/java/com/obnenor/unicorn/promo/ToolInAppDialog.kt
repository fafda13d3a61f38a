/*
 * Shows a cancelable, non-fullscreen dialog that offers an in-app product for one PromoType.
 * show() stores the type and product as arguments, and getType and getProduct read them back
 * whenever the presenter asks, so the dialog must be created through show(). Injection runs in
 * onCreate. Once the view exists, a frame animation picked by type starts, and the two buttons
 * forward clicks to the presenter, which calls back setTitle and close.
 */
package com.obnenor.unicorn.promo

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.ui.withArguments
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseDialogFragment
import com.obnenor.unicorn.activity.fragment.showIfNotAdded
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.campaigns.model.InAppProduct
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import com.obnenor.unicorn.view.HLTextView
import javax.inject.Inject

class ToolInAppDialog : BaseDialogFragment<ToolInAppView, ToolInAppPresenter>(), ToolInAppView {
    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter

    @Inject override lateinit var presenter: ToolInAppPresenter

    private lateinit var framesAnimator: FramePlayer
    override val layoutId = R.layout.dialog_tool_inapp

    override val isFullScreen = false
    override val isDialogCancelable = true
    override fun closeOnStop() = false

    companion object {
        private const val TAG = "ToolInAppDialog"
        private const val EXTRA_PRODUCT = "EXTRA_PRODUCT"
        private const val EXTRA_TYPE = "EXTRA_TYPE"

        fun show(fragmentManager: FragmentManager, type: PromoType, product: InAppProduct) {
            ToolInAppDialog().withArguments {
                putSerializable(EXTRA_TYPE, type)
                putParcelable(EXTRA_PRODUCT, product)
            }.showIfNotAdded(fragmentManager, TAG)
        }
    }

    /**
     * The !! and the cast fail if the arguments lack the keys written by show().
     */
    override fun getProduct(): InAppProduct = requireArguments().getParcelable(EXTRA_PRODUCT)!!
    override fun getType() = requireArguments().getSerializable(EXTRA_TYPE) as PromoType

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate, so both injected fields are already set when the base
        // class's onCreate runs.
        fragmentComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyAnimation()

        view.findViewById<ImageButton>(R.id.m)!!.setOnClickListener {
            presenter.onCampaignButtonClick()
        }
        view.findViewById<BannerButton>(R.id.k)!!.setOnClickListener {
            presenter.onPurchaseClicked(requireActivity())
        }
        addDisposable(view.findViewById<BannerButton>(R.id.k)!!.cyclicFlareAnimation())

    }

    /**
     * The plural form is chosen by count, and count's digits fill the format argument; for count 5
     * the title uses the quantity string for 5 with "5" inserted, and that same "5" then goes to
     * selectText. view!! throws if this runs before the view exists or after it is gone.
     */
    override fun setTitle(count: Int) {
        view!!.findViewById<HLTextView>(R.id.x1)?.apply {
            text = resources.getQuantityString(titleResId(getType()), count, count.toString())
        }
        view!!.findViewById<HLTextView>(R.id.x1)?.apply {
            selectText(count.toString())
        }
    }

    private fun applyAnimation() {
        // The player is stored in framesAnimator and started on the image view; view!! means this
        // must run after the view is created, which onViewCreated guarantees.
        framesAnimator = animator(getType()).also {
            it.startOnImageView(view!!.findViewById<ImageView>(R.id.j0))
        }
    }

    override fun close() {
        // dismissAllowingStateLoss lets a close that comes after state is saved, such as from a
        // purchase result arriving in the background, finish without throwing.
        dismissAllowingStateLoss()
    }

    /**
     * Both branches pass the same argument to FramePlayer and add four frames numbered 1 to 4; for
     * BOMB these are bombs_1_1.png through bombs_1_4.png.
     */
    private fun animator(type: PromoType): FramePlayer {
        return when (type) {
            PromoType.BUCKET -> {
                FramePlayer(requireActivity(), 120).also { mPlayer ->
                    for (index in 1..4) {
                        mPlayer.addMainAsset("anim/bucket_animation_big_amount/bucket_animation_02_color_shift_handle_${index}.png")
                    }
                }
            }
            PromoType.BOMB -> {
                FramePlayer(requireActivity(), 120).also { mPlayer ->
                    for (index in 1..4) {
                        mPlayer.addMainAsset("anim/bombs_animation/bombs_1/bombs_1_$index.png")
                    }

                }
            }
        }
    }

    // Plurals resource used for the title
    private fun titleResId(type: PromoType): Int {
        return when (type) {
            PromoType.BOMB -> 2131820551
            PromoType.BUCKET -> 2131820552
        }

    }

    private fun discountResId(type: PromoType): Int {
        return when (type) {
            PromoType.BOMB -> 2131952583
            PromoType.BUCKET -> 2131952589
        }
    }

}
