/*
 * Builds and shows a reward dialog for a rewarded tool product, choosing its header animation,
 * title, subtitle and button text from the bonus type. Only BOMB and BUCKET bonuses are mapped;
 * any other type gets no animation and empty strings. The companion show packs the product and
 * campaign event into the arguments, onCreate injects the presenter, and the overridden hooks each
 * read getBonus and map its type through one of the private lookups.
 */
package com.obnenor.unicorn.promo.reward.simple

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.setCampaignEvent
import app.ui.withArguments
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.showIfNotAdded
import com.obnenor.unicorn.ads.rewarded.RewardedProduct
import com.obnenor.unicorn.campaigns.model.ProductBonus
import com.obnenor.unicorn.promo.reward.BaseToolRewardedDialog
import com.obnenor.unicorn.promo.reward.ToolRewardView
import com.obnenor.unicorn.view.FramePlayer
import com.obnenor.unicorn.campaigns.model.BonusType
import javax.inject.Inject

class SimpleToolRewardDialog: BaseToolRewardedDialog<ToolRewardView, SimpleToolRewardPresenter>() {

    @Inject
    override lateinit var presenter: SimpleToolRewardPresenter

    companion object {

        private const val TAG = "SimpleToolRewardDialog"

        /**
         * The product goes in under "EXTRA_PRODUCT", and setCampaignEvent writes the event
         * into the same argument bundle. TAG is the fragment tag handed to showIfNotAdded.
         */
        fun show(fragmentManager: FragmentManager, product: RewardedProduct, event: CampaignEvent) {
            SimpleToolRewardDialog()
                .withArguments {
                    putParcelable("EXTRA_PRODUCT", product)
                    setCampaignEvent(event)
                }
                .showIfNotAdded(fragmentManager, TAG)
        }
    }

    /**
     * Frames are numbered from 1: BOMB plays bombs_2_1 to bombs_2_8 and BUCKET plays files 1 to 4,
     * so at 120 ms per frame one pass takes 960 ms and 480 ms respectively. activity!! throws if
     * the dialog is not attached.
     */
    private fun animator(bonus: ProductBonus): FramePlayer? {
        return when (bonus.type) {
            BonusType.BOMB ->
                FramePlayer(activity!!, frameTimeMillis = 120 ).apply {
                    for(i in 1 until 9) {
                        addMainAsset("anim/bombs_animation/bombs_2/bombs_2_$i.png")
                    }
                }
            BonusType.BUCKET ->
                FramePlayer(activity!!, frameTimeMillis = 120 ).apply {
                    for(i in 1 until 5) {
                        addMainAsset("anim/bucket_animation_small_amount/bucket_animation_03_color_shift_one_side$i.png")
                    }
                }
            else -> null
        }
    }

    private fun getSubTitleResId(bonus: ProductBonus): Int? {
        return when(bonus.type) {
            BonusType.BOMB -> R.string.promo_bomb_multiply_reward_sub_offer_title
            BonusType.BUCKET -> R.string.promo_bomb_multiply_reward_sub_offer_title
            else -> null
        }
    }

    private fun getTitleResId(bonus: ProductBonus): Int? {
        return when(bonus.type) {
            BonusType.BOMB -> R.plurals.promo_bomb_multiply_reward_offer_title
            BonusType.BUCKET -> R.plurals.promo_color_multiply_reward_offer_title
            else -> null
        }
    }

    private fun getButtonResId(bonus: ProductBonus): Int? {
        return when(bonus.type) {
            BonusType.BOMB -> R.string.promo_bomb_multiply_reward_get_btn_text
            BonusType.BUCKET -> R.string.promo_bomb_multiply_reward_get_btn_text
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit presenter is already set during
        // base setup; reading it while unset throws UninitializedPropertyAccessException.
        fragmentComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun startHeaderAnimation() {
        // For a type with no animation, framesAnimator keeps its previous value and nothing
        // starts; view!! throws if the view has not been created yet.
        animator(getBonus())?.run {
            framesAnimator = this
            framesAnimator?.startOnImageView(view!!.findViewById<ImageView>(R.id.headerImage))
        }
    }

    override fun getBtnText(): String =
        getButtonResId(getBonus())?.let {
            getString(it)
        } ?: ""

    override fun getSubTitle(): String =
        getSubTitleResId(getBonus())?.let {
            getString(it)
        } ?: ""

    override fun getTitle(): String =
        getTitleResId(getBonus())?.let {
            // The bonus count is both the plural quantity and the format argument: with count 3,
            // English resources pick the "other" form and insert "3".
            resources.getQuantityString(it, getBonus().count, getBonus().count.toString())
        } ?: ""
}
