/*
 * Shows a premium dialog for a season-game picture by switching three transition scenes
 * (subscription, countdown and play) inside one scene root. It needs both the picture from
 * setPicture and the ViewFiller from setFiller, in either order. Once both are present it colors
 * the shared views, starts the frame player and picks a scene. The scene choice comes from two
 * chained Rx streams on the filler's countdown: active pictures first, then an unlocked flag. The
 * dialog closes itself once a purchase is observed, and it closes the countdown and releases the
 * frame player when its view is destroyed.
 */
package com.obnenor.unicorn.activity.fragment

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import analytics.AnalyticsTracker
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import app.coloring.GamePresenter
import app.model.DrawingState
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.games.GamePictureCountdown
import com.obnenor.unicorn.helpers.formatDuration
import app.view.GamePictureView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.BitmapUtils
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import com.obnenor.unicorn.view.TimeLeftView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class GamePremiumDialog: ColoredStatusBarFragment<GamePictureView, GamePresenter>(), GamePictureView {

    /**
     * These are built in onViewCreated, so they stay null until the view exists. Any display call
     * made before then does nothing.
     */
    private var sceneCountDown: Scene? = null
    private var scenePlayButton: Scene? = null
    private var sceneSubscription: Scene? = null

    /**
     * Supplies the title resource, the colors, the frame player and an optional countdown. Every
     * scene's fill method and the common fill read their styling from this object.
     */
    interface ViewFiller {
        fun getTitle(): Int
        fun backgroundColor(): Int
        fun timeLeftBackColor(): Int
        fun timeAreaColor(): Int
        fun timeAreaShadowColor(): Int
        fun timeLeftBorderColor(): Int
        fun textColor(): Int
        fun buttonTextColor(): Int
        fun buttonColor(): Int
        fun closeButtonColor(): Int
        fun framePlayer(): FramePlayer
        fun countdown(): GamePictureCountdown?
    }

    @Inject
    override lateinit var presenter: GamePresenter

    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any @Inject field is touched, including the analytics call
        // on the next line.
        createFragmentComponent().inject(this)
        analyticsCombiner.trackSubscriptionScreenOpened("Season Game")
    }

    override fun onDestroyView() {
        // Runs before super while viewFiller still holds the countdown and player. Both calls are
        // skipped if setFiller never arrived.
        viewFiller?.countdown()?.close()
        viewFiller?.framePlayer()?.release()
        super.onDestroyView()
    }

    /**
     * One shared 280 ms fade with an accelerate-decelerate curve, used by every
     * TransitionManager.go call in the display methods.
     */
    val set: TransitionSet = TransitionSet().apply {
        addTransition(Fade())
        duration = 280L
        interpolator = AccelerateDecelerateInterpolator()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val main = requireView()

        main.findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener() {
            goBack()
        }

        // Because distinctUntilChanged comes before the filter, only a switch to true closes the
        // dialog. A repeated true does not call goBack again, and a true on the first emission
        // closes it right away.
        addDisposable(rxPreferences.observePurchased().distinctUntilChanged()
            .filter { it }.observeOn(AndroidSchedulers.mainThread())
            .subscribe { goBack() })

        val root = main.findViewById<ConstraintLayout>(R.id.sceneRoot)

        // The scene's layout is put into root only when the scene is entered. The enter action
        // then fills that layout's views, so each fill method finds only its own scene's ids.
        sceneCountDown = Scene.getSceneForLayout(root, R.layout.dw_game_countdown, requireContext()).apply {
            setEnterAction {
                fillCountDownScene()
            }
            setExitAction { }
        }
        scenePlayButton = Scene.getSceneForLayout(root, R.layout.dw_game_play, requireContext()).apply {
            setEnterAction {
                fillPlayScene()
            }
            setExitAction { }
        }
        sceneSubscription = Scene.getSceneForLayout(root, R.layout.dw_game_subscription, requireContext()).apply {
            setEnterAction {
                fillSubscribeScene()
            }
            setExitAction { }
        }
    }

    private var pic: DrawingState? = null
    private var viewFiller: ViewFiller? = null
    private var unlockDisposable: Disposable? = null

    private fun setPic(value: DrawingState) {
        pic = value
        checkIsDataLoaded()
    }

    private fun setViewFiller(value: ViewFiller) {
        viewFiller = value
        checkIsDataLoaded()
    }

    /**
     * Both setters call this, so whichever of picture and filler arrives second starts the fill.
     * For example, setFiller first returns here, and the later setPicture proceeds. Any later call
     * to either setter runs the fill and scene selection again.
     */
    private fun checkIsDataLoaded() {
        if (viewFiller == null || pic == null) {
            return
        }

        fillCommonScene()
        selectScene()
    }

    override fun setPicture(picture: DrawingState) {
        setPic(picture)
    }

    private fun fillCommonScene() {
        val filler = viewFiller ?: return
        // rootLayout is looked up null-safely, but btnClose uses !! and throws if the layout lacks
        // it.
        requireView().findViewById<ConstraintLayout>(R.id.rootLayout)?.setBackgroundColor(filler.backgroundColor())
        requireView().findViewById<ImageButton>(R.id.btnClose)!!.setColorFilter(filler.closeButtonColor(), PorterDuff.Mode.MULTIPLY)

        filler.framePlayer().startOnImageView(requireView().findViewById<ImageView>(R.id.ivPicture))
    }

    // Starts on the subscription scene; once this picture is the next available one,
    // switches between the countdown and the play button as the unlock state changes.
    private fun selectScene() {
        // With no countdown or no activePictures stream, nothing is subscribed and the dialog
        // stays on the subscription scene.
        viewFiller?.countdown()?.let {
            it.activePictures?.let {
                addDisposable(it.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Only when this picture is the next one to unlock does the dialog start
                    // following the unlocked flag. Other pictures keep the subscription scene.
                    if (it.nextAvailablePictureId == pic?.readPixelId()) {
                        viewFiller?.countdown()?.unlockedSubject?.let {
                            // The previous unlock subscription is dropped so that repeated
                            // activePictures emissions do not stack observers that all switch
                            // scenes.
                            unlockDisposable?.dispose()
                            unlockDisposable = it.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(CountDownObserver(this))
                            unlockDisposable?.let { d -> addDisposable(d) }
                        }
                    }
                })
            }
        }
        // Emissions from both streams are delivered through the main-thread scheduler after this
        // method returns. So the subscription scene is entered first, and the countdown or play
        // scene replaces it later.
        displaySubscribe()
    }

    /**
     * True shows the play scene and false shows the countdown. Together with distinctUntilChanged
     * upstream, the scene changes only when the flag flips.
     */
    private class CountDownObserver(val dialog: GamePremiumDialog): (Boolean) -> Unit {
        override fun invoke(it: Boolean) {
            if (it) {
                dialog.displayPlayButton()
            } else {
                dialog.displayCountDown()
            }
        }
    }

    private fun fillCountDownScene() {
        val view = viewFiller ?: return

        requireView().findViewById<TextView>(R.id.tvCountDownTitle)!!.apply {
            setTextColor(view.textColor())
            setText(view.getTitle())
        }

        requireView().findViewById<TextView>(R.id.tvCountDownTimer)!!.apply {
            setTextColor(view.textColor())
            (view.countdown())?.let {
                it.bindView(this)
            } ?: run {
                text = formatDuration(0)
            }
        }

        requireView().findViewById<BannerButton>(R.id.btnSubscribe)!!.apply {
            setColor(view.buttonColor())
            setTextColor(view.buttonTextColor())
        }

        requireView().findViewById<TimeLeftView>(R.id.timeLeftCountDown)!!.apply {
            setBackColor(view.timeLeftBackColor())
            setBorderColor(view.timeLeftBorderColor())
            setTimeAreaColor(view.timeAreaColor())
            setTimeAreaShadowColor(view.timeAreaShadowColor())
        }
        // Opens the SEASON_GAME_IMAGE_CLICK campaign, the same action as the purchase button in
        // the subscription scene.
        requireView().findViewById<BannerButton>(R.id.btnSubscribe)!!.setOnClickListener {
            onSubscriptionButtonClick()
        }
    }

    private fun fillPlayScene() {
        val view = viewFiller ?: return

        requireView().findViewById<TextView>(R.id.tvPlayTitle)!!.apply {
            setTextColor(view.textColor())
        }

        requireView().findViewById<TimeLeftView>(R.id.timeLeftPlay)!!.apply {
            setBackColor(view.timeLeftBackColor())
            setBorderColor(view.timeLeftBorderColor())
            setTimeAreaColor(view.timeAreaColor())
            setTimeAreaShadowColor(view.timeAreaShadowColor())
        }

        val playButton = requireView().findViewById<BannerButton>(R.id.btnPlay)
        // The play icon is decoded from a drawable resource each time this scene is entered.
        playButton.setBitmap(BitmapUtils.decodeResource2(playButton.context, R.drawable.play))
        playButton.setColor(view.buttonColor())
        playButton.setTextColor(view.buttonTextColor())
        // The season game campaign is requested before the dialog closes itself.
        playButton.setOnClickListener {
            presenter.showSeasonGameCampaign()
            goBack()
        }
    }

    private fun fillSubscribeScene() {
        val view = viewFiller ?: return

        requireView().findViewById<TextView>(R.id.tvSubscribeTitle)!!.apply {
            setTextColor(view.textColor())
        }

        requireView().findViewById<TimeLeftView>(R.id.timeLeftSubscribe)!!.apply {
            setBackColor(view.timeLeftBackColor())
            setBorderColor(view.timeLeftBorderColor())
            setTimeAreaColor(view.timeAreaColor())
            setTimeAreaShadowColor(view.timeAreaShadowColor())
        }

        // Unlike the other lookups, a missing btnPurchase is skipped rather than throwing.
        requireView().findViewById<BannerButton>(R.id.btnPurchase)?.apply {

            setColor(view.buttonColor())
            setTextColor(view.buttonTextColor())
            setOnClickListener {
                onSubscriptionButtonClick()
            }
        }

    }

    private fun onSubscriptionButtonClick() {
        campaignsPresenter.presentCampaign(CampaignEvent.SEASON_GAME_IMAGE_CLICK)
    }

    /**
     * Parsed from the arguments on every access. fromBundle throws IllegalArgumentException if a
     * key is missing.
     */
    override val gameCode: String get() {
        return GamePremiumDialogArgs.fromBundle(getArgs()).gameCode
    }

    override val pictureId: Long get() {
        return GamePremiumDialogArgs.fromBundle(getArgs()).pictureId
    }

    /**
     * Falls back to white until setFiller has supplied a background color.
     */
    override val statusBarColor: Int get() {
        return viewFiller?.backgroundColor() ?: Color.WHITE
    }

    override val layout: Int get() {
        return R.layout.fr_game_premium
    }

    override fun setFiller(filler: ViewFiller) {
        setViewFiller(filler)
    }

    /**
     * TransitionManager.go moves to the scene with the shared fade. Nothing happens if
     * onViewCreated has not built the scene yet.
     */
    fun displayCountDown() {
        sceneCountDown?.let { TransitionManager.go(it, set) }
    }

    fun displayPlayButton() {
        scenePlayButton?.let { TransitionManager.go(it, set) }
    }

    private fun displaySubscribe() {
        sceneSubscription?.let { TransitionManager.go(it, set) }
    }
}
