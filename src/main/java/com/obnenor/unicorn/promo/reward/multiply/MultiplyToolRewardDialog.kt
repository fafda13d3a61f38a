/*
 * Shows the tool-reward dialog that multiplies an earlier bonus. show() packs the product, the
 * original bonus and the campaign event into the arguments. The button text and subtitle insert
 * the presenter's multiplier, and the header plays a frame animation loaded from assets.
 */
package com.obnenor.unicorn.promo.reward.multiply

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.setCampaignEvent
import app.ui.withArguments
import com.obnenor.unicorn.R
import com.obnenor.unicorn.ads.rewarded.RewardedProduct
import com.obnenor.unicorn.activity.fragment.showIfNotAdded
import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.promo.reward.BaseToolRewardedDialog
import com.obnenor.unicorn.view.FramePlayer
import javax.inject.Inject

class MultiplyToolRewardDialog : BaseToolRewardedDialog<MultiplyToolRewardView, MultiplyToolRewardPresenter>(), MultiplyToolRewardView {
    companion object {
        private const val TAG = "MultiplyToolRewardDialog"

        const val ARG_ORIGINAL_BONUS = "ARG_ORIGINAL_BONUS"

        fun show(fragmentManager: FragmentManager,
                 product: RewardedProduct,
                 originalBonus: ProductBonus,
                 event: CampaignEvent) {
            MultiplyToolRewardDialog().withArguments {
                putParcelable(EXTRA_PRODUCT, product)
                putParcelable(ARG_ORIGINAL_BONUS, originalBonus)
                // getEvent reads this back with getCampaignEvent.
                setCampaignEvent(event)
            }.showIfNotAdded(fragmentManager, TAG)
        }
    }

    @Inject
    override lateinit var presenter: MultiplyToolRewardPresenter

    override fun getTitle(): String = getString(2131951768)
    /**
     * The multiplier is passed as a format argument; a bonus type without a subtitle resource
     * yields "".
     */
    override fun getSubTitle() = getBonus().subTitleResId()?.let { resources.getString(it, presenter.multiplier.toString()) } ?: ""
    override fun getBtnText() = resources.getString(2131951765, presenter.multiplier.toString())
    /**
     * The !! throws if the dialog was created without the arguments that show() sets.
     */
    override fun getOriginalBonus() = requireArguments().getParcelable<ProductBonus>(ARG_ORIGINAL_BONUS)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects before super.onCreate so the lateinit presenter is set before the base
        // fragment's creation runs.
        fragmentComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, which has already started the header animation on this
        // same image view.
        requireView().findViewById<ImageView>(R.id.j0)!!.layoutParams.width =
                resources.getDimensionPixelSize(2131166057)
    }

    override fun startHeaderAnimation() {
        // Frames x3_1 to x3_15 form the main sequence and x3_16 to x3_23 the tail. The context!!
        // throws if the fragment is detached.
        framesAnimator = FramePlayer(context!!).apply {
            for (i in 1..15) addMainAsset("anim/x3/x3_$i.png")
            for (i in 16..23) addTailAsset("anim/x3/x3_$i.png")
        }
        framesAnimator?.startOnImageView(requireView().findViewById(R.id.j0))
    }
}
