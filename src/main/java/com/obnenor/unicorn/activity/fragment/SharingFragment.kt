/*
 * Shows the screen that follows a finished coloring. It plays the picture's intro frames and then
 * its loop frames through a FramePlayer, and offers replay, skip, share and next-picture actions.
 * The presenter drives the screen through the IntroAnimationView callbacks: it supplies frames,
 * starts playback, loads previews and switches MotionLayout states. The fragment sends clicks back
 * to the presenter. The picture id and an optional game code come from the navigation arguments,
 * and the presenter only receives the id after injection in onCreate.
 */
package com.obnenor.unicorn.activity.fragment

import timber.log.Timber

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.MainThread
import androidx.constraintlayout.motion.widget.MotionLayout
import app.coloring.ArtworkPresenter
import app.coloring.SortOrder
import app.picture.PictureRepository
import app.model.DrawingState
import app.ui.substringAfterLastSlash
import app.view.IntroAnimationView
import analytics.AnalyticsTracker
import com.jakewharton.rxbinding2.view.RxView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BackPressListener
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.game_complete.GameCompleteDialog
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ShareHelper
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.Frame
import com.obnenor.unicorn.view.FramePlayer
import io.reactivex.Observable
import javax.inject.Inject

class SharingFragment : ColoredStatusBarFragment<IntroAnimationView, ArtworkPresenter>(), IntroAnimationView,
    BackPressListener {
    @Inject
    lateinit var appDataModel: PictureRepository

    @Inject
    override lateinit var presenter: ArtworkPresenter

    @Inject
    lateinit var shareUtils: ShareHelper

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter

    @Inject
    lateinit var rxPreferences: AppPreferences

    /**
     * Read from the arguments bundle on every access rather than cached, so it is only valid while
     * the arguments are set.
     */
    private val pictureId: Long
        get() = SharingFragmentArgs.fromBundle(getArgs()).pictureId

    override val shouldApplyTopInset: Boolean
        get() = true

    override val statusBarColor: Int
        get() = Color.TRANSPARENT

    override val layout: Int
        get() = R.layout.frg_sharing_animation

    /**
     * The presenter is notified before navigation. A null gameCode returns to the home fragment,
     * and any code returns to the season host.
     */
    override fun goBack() {
        presenter.onClosed()
        super.goBack(if (gameCode == null) R.id.homeFragment else R.id.seasonHostFragment)
    }

    /**
     * The same value decides whether showGamePresent opens the completion dialog.
     */
    override val gameCode: String?
        get() = SharingFragmentArgs.fromBundle(getArgs()).gameCode

    /**
     * These delegate to framesAnimator, so the first access creates the lazy player and needs an
     * attached context.
     */
    override val introFrames: ArrayList<Frame>
        get() = framesAnimator.mainFrames
    override val loopFrames: ArrayList<Frame>
        get() = framesAnimator.tailFrames
    override val latestFrame: Frame?
        get() = framesAnimator.getLastFrame()

    /**
     * Each access builds a new click stream, and view!! throws unless the view exists, so
     * subscribe only between onViewCreated and onDestroyView.
     */
    override val backClickObservable: Observable<Any>
        get() = RxView.clicks(view!!.findViewById<ImageButton>(R.id.btnBack)!!)
    override val replayClickObservable: Observable<Any>
        get() = RxView.clicks(view!!.findViewById<ImageButton>(R.id.btnReplay)!!)

    /**
     * Returning true marks the back press as consumed after goBack has run.
     */
    override fun onBackPressed(): Boolean {
        goBack()
        return true
    }

    override fun addIntroFrame(bitmap: Bitmap) {
        framesAnimator.addMainBitmap(bitmap)
    }

    override fun addLoopFrame(bitmap: Bitmap) {
        framesAnimator.addTailBitmap(bitmap, 120)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the presenter is used, otherwise the lateinit property throws
        // on setPictureId.
        createFragmentComponent().inject(this)
        presenter.setPictureId(pictureId)
    }


    /**
     * Lazy creation delays requireContext until first use, which must happen while the fragment is
     * attached.
     */
    val framesAnimator by lazy { FramePlayer(requireContext(), 41L) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replay starts hidden.
        this.view!!.findViewById<ImageButton>(R.id.btnReplay)?.visibility = View.INVISIBLE

        this.view!!.findViewById<BannerButton>(R.id.buttonSkip)?.setOnClickListener { presenter.requestSkipAnimation() }

        this.view!!.findViewById<ImageButton>(R.id.buttonShare)?.setOnClickListener { presenter.showSharing() }

        this.view!!.findViewById<ImageButton>(R.id.nextPicture1)?.setOnClickListener { presenter.showNextPictures() }

        this.view!!.findViewById<ImageButton>(R.id.sharePhoto)?.setOnClickListener { presenter.onSharePhotoClicked() }

        this.view!!.findViewById<ImageButton>(R.id.shareVideo)?.setOnClickListener { presenter.shareMovie() }

        // This button and nextImage1 both pick the FIRST picture and differ only in the label sent
        // to analytics ("next" versus "pic").
        this.view!!.findViewById<BannerButton>(R.id.login0Btn)?.setOnClickListener { onNextPictureClicked(SortOrder.FIRST, "next") }
        this.view!!.findViewById<ImageView>(R.id.nextImage1)?.setOnClickListener { onNextPictureClicked(SortOrder.FIRST, "pic") }

        this.view!!.findViewById<ImageView>(R.id.nextImage2)?.setOnClickListener { onNextPictureClicked(SortOrder.SECOND, "pic") }


        this.view!!.findViewById<View>(R.id.selectNextPics)?.setOnClickListener { presenter.showNextPictures() }

        // The cast throws if the root background is not a TransitionDrawable, and startTransition
        // fades to its second layer over 600 ms.
        val backgroundTransition: TransitionDrawable =
            this.view!!.findViewById<MotionLayout>(R.id.layoutRoot)!!.background as TransitionDrawable
        backgroundTransition.startTransition(600)
    }

    /**
     * Does nothing when the presenter has no picture for this order. Otherwise it logs analytics,
     * then checks the locked season, then the price tier. For example, a tier-1 picture in a
     * locked session still gets the season reward prompt, because the early return skips the tier
     * check.
     */
    private fun onNextPictureClicked(type: SortOrder, selectBy: String) {
        presenter.getPictureByType(type)?.let { picture ->
            analyticsCombiner.trackNextOnCompleteScreen(
                type.code,
                picture.readJsonFileName().substringAfterLastSlash(),
                selectBy
            )
            // A picture without a session skips the lock check and goes straight to the tier
            // decision.
            picture.fetchSession()?.let {
                if (it.checkLocked()) {
                    presenter.presentSeasonRewardNext(picture)
                    return
                }
            }
            // Mode 1 opens the picture directly, any other mode asks to unlock it first
            when (picture.computePriceTier(rxPreferences)) {
                1 -> {
                    navigateToPicture(picture)
                }
                else -> {
                    presenter.presentUnlockRewardNext(picture)
                }
            }

        }
    }

    /**
     * Nothing loads while detached from an activity. Orders other than FIRST and SECOND are
     * ignored, and load errors are only printed.
     */
    override fun onNextPictureLoaded(type: SortOrder, isPremium: Boolean) {
        activity?.let {
            presenter.loadPictureDrawable(
                it, type, { picture ->
                    when (type) {
                        SortOrder.FIRST -> setFirstPicture(picture, isPremium)
                        SortOrder.SECOND -> setSecondPicture(picture, isPremium)
                        else -> {
                        }
                    }
                }, { error -> error.printStackTrace() }
            )
        }
    }

    /**
     * The player is reset before each start. When playback completes, its latest frame is handed
     * to presenter.onCompleted.
     */
    override fun playAnimation() {
        framesAnimator.reset()
        framesAnimator.startOnListener(this) { latest ->
            presenter.onCompleted(
                latest
            )
        }
    }

    /**
     * Opens a dialog through childFragmentManager, so it must run on the main thread, and it does
     * nothing without a game code.
     */
    @MainThread
    override fun showGamePresent() {
        gameCode?.let {
            GameCompleteDialog.show(childFragmentManager, it)
        }
    }

    /**
     * Silently does nothing when hosted by any activity other than MainActivity.
     */
    override fun navigateToPicture(picture: DrawingState) {
        (activity as? MainActivity)?.displayArtFragment(picture.readPixelId(), "next_on_complete_screen")
    }

    override fun skipAnimation() {
        framesAnimator.skipToEnd()
    }

    /**
     * The drawable is set inside post, so it runs on the UI thread. Only a drawable whose bitmap
     * is already recycled is skipped, because drawing it would throw. A null drawable clears the
     * image.
     */
    override fun onNewFrame(drawable: BitmapDrawable?) {
        view!!.findViewById<ImageView>(R.id.resultSprite)?.let {
            it.post {
                val bitmap = drawable?.bitmap

                val needsSetter = drawable == null || bitmap == null || (!bitmap.isRecycled)
                if (needsSetter) {
                    it.setImageDrawable(drawable)
                }
            }
        }
    }

    /**
     * The recycled check runs inside post because the bitmap may be recycled between this call and
     * the posted block. INVISIBLE keeps the crown's space in the layout.
     */
    fun setFirstPicture(
        picture: BitmapDrawable,
        isPremium: Boolean
    ) {
        view!!.findViewById<ImageView>(R.id.nextImage1)?.post {
            if (!picture.bitmap.isRecycled) {
                view!!.findViewById<ImageView>(R.id.nextImage1)?.setImageDrawable(picture)
            }
        }
        view!!.findViewById<ImageView>(R.id.crownLeft0)?.post {
            view!!.findViewById<ImageView>(R.id.crownLeft0)?.visibility = if (isPremium) View.VISIBLE else View.INVISIBLE
        }

    }

    /**
     * Uses GONE, which removes the preview and crown from layout, unlike the INVISIBLE used for
     * non-premium crowns.
     */
    fun setSecondPictureVisible(isVisible: Boolean) {
        view!!.findViewById<ImageView>(R.id.nextImage2)?.post {
            view!!.findViewById<ImageView>(R.id.nextImage2)?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        view!!.findViewById<ImageView>(R.id.crownLeft1)?.post {
            view!!.findViewById<ImageView>(R.id.crownLeft1)?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun setSecondPicture(
        picture: BitmapDrawable,
        isPremium: Boolean
    ) {
        // This queues a VISIBLE for crownLeft1 before the premium post below, and posts run in
        // order, so the premium visibility is what remains.
        setSecondPictureVisible(true)
        view!!.findViewById<ImageView>(R.id.nextImage2)?.post {
            if (!picture.bitmap.isRecycled) {
                view!!.findViewById<ImageView>(R.id.nextImage2)?.setImageDrawable(picture)
            }
        }
        view!!.findViewById<ImageView>(R.id.crownLeft1)?.post {
            view!!.findViewById<ImageView>(R.id.crownLeft1)?.visibility = if (isPremium) View.VISIBLE else View.INVISIBLE
        }

    }

    /**
     * Only the player's playback is reset here, since the player outlives the view. Its final
     * release happens in onDestroy.
     */
    override fun onDestroyView() {
        Timber.d("onDestroyView")
        framesAnimator.reset()
        super.onDestroyView()
    }

    override fun onDestroy() {
        framesAnimator.release()
        super.onDestroy()
    }

    /**
     * Same effect as the reset done when the view is destroyed, and the player can be started
     * again afterwards.
     */
    fun stopAnimation() {
        framesAnimator.reset()
    }

    /**
     * Visibility changes are posted so the presenter may call this from any thread.
     */
    override fun showLoading() {
        view!!.findViewById<ProgressBar>(R.id.concessionLoading)?.post {
            view!!.findViewById<ProgressBar>(R.id.concessionLoading)?.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        view!!.findViewById<ProgressBar>(R.id.concessionLoading)?.post {
            view!!.findViewById<ProgressBar>(R.id.concessionLoading)?.visibility = View.GONE
        }
    }

    /**
     * Moves the root MotionLayout to its shared state. showNextPics does the same for selectPics.
     */
    override fun showSharing() {
        view!!.findViewById<MotionLayout>(R.id.layoutRoot)?.post {
            view!!.findViewById<MotionLayout>(R.id.layoutRoot)?.transitionToState(R.id.shared)
        }
    }


    override fun showNextPics() {
        view!!.findViewById<MotionLayout>(R.id.layoutRoot)?.post {
            view!!.findViewById<MotionLayout>(R.id.layoutRoot)?.transitionToState(R.id.selectPics)
        }
    }

    companion object {
        private const val PIC_ID = "pic_id"
    }
}
