/*
 * Shows a dialog that the user cannot cancel at first, offering to unlock a picture by watching a
 * rewarded video. show stores the picture id, product id and campaign event in the arguments, and
 * the lazy properties read them back later. onViewCreated wires the buttons, starts the frame
 * animation and subscribes to the reward controller. Start or retry requests an
 * UnlockPictureReward, and state updates switch the flipper between its loading and error pages. A
 * granted reward resets the controller, opens the picture as free through MainActivity and closes
 * the dialog. onDestroyView releases the animation and dismisses the controller.
 */
package com.obnenor.unicorn.activity.fragment

import io.reactivex.android.schedulers.AndroidSchedulers

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.FragmentManager
import analytics.AnalyticsTracker
import app.coloring.EmptyPresenter
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.getCampaignEvent
import com.obnenor.unicorn.campaigns.setCampaignEvent
import app.monetization.GandalfAnalytics
import app.ui.withArguments
import com.obnenor.unicorn.contract.BaseView
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.BitmapUtils
import com.obnenor.unicorn.utils.FullscreenAdLoader
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.RewardType
import rewarded.RewardedAdController
import rewarded.error
import rewarded.messageResId
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class UnlockPictureRewardDialog : BaseDialogFragment<BaseView, EmptyPresenter>() {

    companion object {
        private const val TAG = "UnlockPictureRewardDialog"

        private const val EXTRA_PICTURE_ID = "EXTRA_PICTURE_ID"

        private const val EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID"

        fun show(
            fragmentManager: FragmentManager,
            pictureId: Long,
            productId: String,
            campaignEvent: CampaignEvent
        ) {
            UnlockPictureRewardDialog().withArguments {
                putLong(EXTRA_PICTURE_ID, pictureId)
                putString(EXTRA_PRODUCT_ID, productId)
                setCampaignEvent(campaignEvent)
            }.showIfNotAdded(fragmentManager, TAG)
        }
    }

    /**
     * Read on first use, after the arguments exist. The !! throws if the dialog was built without
     * a product id, which show always puts.
     */
    private val productId: String by lazy {
        requireArguments()
            .getString(EXTRA_PRODUCT_ID)!!
    }
    private val campaignEvent: CampaignEvent by lazy {
        requireArguments().getCampaignEvent()!!
    }

    /**
     * Returns 0 when no picture id was stored.
     */
    fun getPictureId(): Long {
        return requireArguments()
            .getLong(EXTRA_PICTURE_ID, 0L)
    }

    @Inject
    lateinit var rewardedVideoManager: RewardedAdController

    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter

    @Inject
    lateinit var fullScreenAdHelper: FullscreenAdLoader

    @Inject
    lateinit var gandalfAnalytics: GandalfAnalytics

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    override val presenter = EmptyPresenter()

    /** The player started on the view in onViewCreated, released with the view. */
    private var animation: FramePlayer? = null

    override val layoutId: Int = R.layout.dialog_watch_video_unlock
    override fun closeOnStop(): Boolean = false
    override val isFullScreen: Boolean = false

    /**
     * With a delay of zero, the close button appears and the dialog becomes cancelable on the
     * first main-thread pass after the view is created.
     */
    fun getClosableDelayMillis(): Long? = 0L

    fun getButtonText(): String = getString(R.string.popup_unlock_free_pic_unicorn)
    fun getButtonBitmap(): Bitmap {
        return BitmapUtils.decodeResource2(requireContext(), 2131231390)
    }

    fun getDialogTitle(): String = getString(2131952050)
    fun getDialogDescription(): String = getString(2131952048)

    /**
     * Queues 42 main frames, then 4 idle tail frames, loaded from asset files numbered from 1.
     */
    fun getAnimation() : FramePlayer {
        val playback = FramePlayer(requireContext(), 120L)
        for (i in 1..42) {
            playback.addMainAsset("anim/watch_video/watch_video_$i.png")
        }
        for (i in 1..4) {
            playback.addTailAsset("anim/watch_video/watch_video_idle_$i.png")
        }
        return playback
    }

    fun getOnShowRunnable(): Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        // Back presses and outside taps do nothing until the close timer below sets this to true.
        isCancelable = false
    }

    /**
     * Releasing the player here pairs with starting it in onViewCreated, so a recreated view gets
     * a fresh player. The reward controller is dismissed whenever the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        animation?.release()
        rewardedVideoManager.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Runs the optional hook each time the dialog starts; with the null returned above,
        // nothing runs.
        getOnShowRunnable()?.run()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.X)
            .text = getDialogTitle()
        requireView().findViewById<TextView>(R.id.W)
            .text = getDialogDescription()
        requireView().findViewById<BannerButton>(R.id.V)!!.setOnClickListener {
            onStartBtnClicked()
        }
        requireView().findViewById<Button>(R.id.x)!!.setOnClickListener {
            onRetryBtnClicked()
        }

        // Show the close button and allow cancelling once the delay has passed
        val disposable = Observable.timer(getClosableDelayMillis()!!, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().findViewById<ImageView>(R.id.Q)!!.visibility = View.VISIBLE
                isCancelable = true
            }
        addDisposable(disposable)

        requireView().findViewById<BannerButton>(R.id.V)!!.setBitmap(getButtonBitmap())
        requireView().findViewById<BannerButton>(R.id.V)!!.setText(getButtonText())
        requireView().findViewById<ImageView>(R.id.Q)
            .setOnClickListener { dismiss() }
        // The player is kept in a field so onDestroyView can release it.
        animation = getAnimation().apply { startOnImageView(requireView().findViewById<ImageView>(R.id.U)) }
        // Subscribe with only an onNext handler and add the subscription to the composite disposable
        rewardedVideoManager.observeGrantedRewards(RewardType.UnlockPictureReward)
            .subscribeBy { onRewardGranted() }
            .addTo(compositeDisposable)
        // Every state goes to updateViewState, which reacts only to Loading and Error.
        rewardedVideoManager.observeStates()
            .subscribeBy { updateViewState(it) }
            .addTo(compositeDisposable)
    }

    private fun onStartBtnClicked() {
        // Only the start button records the start event; retry requests again without recording
        // it.
        gandalfAnalytics.trackRewardedVideoStart(
            CampaignType.REWARDED_VIDEO,
            productId
        )
        requestRewarded()
    }

    private fun onRetryBtnClicked() {
        requestRewarded()
    }

    private fun onRewardGranted() {
        // If the host is not a MainActivity, the picture is not opened, but the dialog still
        // closes.
        rewardedVideoManager.reset()
        (activity as? MainActivity)?.setFreeAndOpen(
            getPictureId(),
            "Premium Pic"
        )
        // Allowing state loss lets the dialog close even when the reward arrives after the
        // fragment state was saved.
        dismissAllowingStateLoss()
    }

    private fun requestRewarded() {
        rewardedVideoManager.requestReward(
            reward = RewardType.UnlockPictureReward,
            productId = productId,
            gandalfEvent = campaignEvent
        )
    }

    private fun updateViewState(state: RewardState) {
        // Any other status leaves the flipper on its current page.
        when (state.code) {
            RequestStatus.Loading -> showLoading()
            // Uses the error's own message resource when there is one, otherwise a fallback
            // resource.
            RequestStatus.Error -> showError(state.error?.messageResId ?: 2131952809)
            else -> {}
        }
    }

    private fun showError(messageResId: Int) {
        // The safe calls leave the layout unchanged if these views are missing; the error page is
        // the flipper's third child.
        requireView().findViewById<TextView>(R.id.D1)
            ?.text = getString(messageResId)
        requireView().findViewById<ViewFlipper>(R.id.N1)
            ?.displayedChild = 2
    }

    private fun showLoading() {
        // The loading page is the flipper's second child.
        requireView().findViewById<ViewFlipper>(R.id.N1)
            ?.displayedChild = 1
    }
}
