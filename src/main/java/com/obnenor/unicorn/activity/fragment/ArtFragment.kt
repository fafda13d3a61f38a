/*
 * Implements the PixelGameView screen for an injected ArtworkPresenter2: the presenter pushes
 * bitmaps, credits, zoom limits and color selections in, and the fragment applies them to the
 * pixelGameView layers, the rvColors palette, the tool buttons and the finish-now badge. User
 * input flows back through two routes: Rx observables (pixel clicks, zoom, back clicks) and direct
 * presenter calls from click listeners. Dependencies are injected in onCreate, so injected fields
 * are unusable before it. Listeners and subscriptions are wired in onViewCreated and torn down in
 * onDestroyView. Leaving the screen goes through tryToClose, which may show a finish-now dialog,
 * and a finished picture fades out before the sharing screen opens.
 */
package com.obnenor.unicorn.activity.fragment

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.annotation.WorkerThread
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.Configurator
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.BackPressListener
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.adapter.ColorsAdapter
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.decorator.EdgeDecoration
import com.obnenor.unicorn.listener.RecyclerItemClickListener
import com.obnenor.unicorn.tools.view.ToolButton
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.utils.BitmapUtils
import com.obnenor.unicorn.utils.DimensionUtils
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.ColorItemView
import com.obnenor.unicorn.view.FramePlayer

import rewarded.RewardType

import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.BannerStyle

import analytics.AnalyticsTracker

import ads.banner.BannerPresenter

import app.coloring.ArtworkPresenter2

import app.view.PixelGameView

import app.ui.grow
import app.ui.loadPixelFont

import game.pixels.BombEpicenter
import game.pixels.PixelGrid
import game.pixels.TypedPosition

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import com.jakewharton.rxbinding2.view.RxView

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_art.view.*

import org.json.JSONException

import timber.log.Timber

class ArtFragment : ColoredStatusBarFragment<PixelGameView, ArtworkPresenter2>(),
    PixelGameView, BackPressListener {

    @Inject
    override lateinit var presenter: ArtworkPresenter2

    @Inject
    lateinit var toolsHelper: ToolManager

    @Inject
    lateinit var bannerManager: BannerPresenter

    @Inject
    lateinit var advertizer: Advertizer

    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    @Inject
    lateinit var remoteConfigWrapper: ConfigHolder

    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter

    /**
     * Assigned in onViewCreated and read in onDestroyView to remove the same instance from
     * rvColors; it must be assigned before onDestroyView reads it.
     */
    private lateinit var recyclerItemClickListener: RecyclerItemClickListener

    /**
     * Built on first use, adding frames lightning_02_1 through lightning_02_13 in order;
     * requireActivity means that first use must happen while the fragment is attached.
     */
    private val badgeAnimator: FramePlayer by lazy {
        FramePlayer(requireActivity()).apply {
            for (i in 1..13) {
                val path = "anim/lightning/lightning_02_$i.png"
                addMainAsset(path)
            }
        }
    }

    override val pixelTypeFace: Typeface by lazy {
        requireContext().loadPixelFont()
    }

    private val bucketAnim: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.fill_in)
    }

    /**
     * A separate Animation from bucketAnim, though loaded from the same resource, so the two
     * buttons started at different random delays in playBoostersAnim each keep their own timing.
     */
    private val bombAnim: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.fill_in)
    }

    override val shouldApplyTopInset = true

    override val statusBarColor: Int
        get() = Color.TRANSPARENT

    /**
     * Always returns true: the back press counts as handled whether a finish-now dialog was shown
     * or navigation happened.
     */
    override fun onBackPressed(): Boolean {
        if (!tryToClose()) {
            goBackImmediately()
        }
        return true
    }

    override val layout: Int
        get() {
            // Any banner position other than POSITION_BOTTOM selects the layout with the banner on
            // top; advertizer must already be injected when this is read.
            return if (advertizer.configurator.banner.position.get() == Configurator.Banner.POSITION_BOTTOM) {
                R.layout.fragment_art
            } else {
                R.layout.fragment_art_banner_top
            }
        }

    override fun bitmapFromResource(resId: Int): Bitmap {
        return BitmapUtils.decodeResource2(requireContext(), resId)
    }

    override fun bitmapToDrawable(bitmap: Bitmap): BitmapDrawable {
        // Filtering is disabled so scaled-up pixel art keeps hard square edges instead of being
        // blurred.
        return BitmapDrawable(requireContext().resources, bitmap).also { it.isFilterBitmap = false }
    }

    override fun doBombExplode(
        epicenter: BombEpicenter,
        color: Int
    ) {
        view?.pixelGameView?.let {
            it.grow(1.15f, 17)
            it.showExplosion(
                epicenter.x, epicenter.y,
                remoteConfigWrapper.bombRadius,
                color
            )
        }
    }

    override fun doExplode(
        x: Int,
        y: Int,
        color: Int
    ) {
        activity?.let {
            view?.pixelGameView?.showParticleBurst(it, x, y, color)
        }
    }

    override fun dpToPx(dp: Float) = DimensionUtils.dpToPx(requireContext(), dp)

    /**
     * view!! throws if this is read while the fragment has no view, so it may only be subscribed
     * between view creation and destruction.
     */
    override val backClickObservable: Observable<Any>
        get() = RxView.clicks(view!!.btnBack)

    override fun setMaxZoom(value: Float) {
            view?.pixelGameView?.maxZoom = value
        }

    override fun setMinZoom(value: Float) {
            view?.pixelGameView?.minZoom = value
        }

    /**
     * Each read re-parses the arguments bundle; nothing is cached.
     */
    override val pictureId: Long
        get() = ArtFragmentArgs.fromBundle(getArgs()).pictureId

    private val gameCode: String?
        get() = ArtFragmentArgs.fromBundle(getArgs()).seasonGameCode

    /**
     * The click type is passed as its enum ordinal, so the presenter's reading depends on the
     * declaration order of that enum.
     */
    override val pixelClickObservable: Observable<TypedPosition>
        get() = view!!.pixelGameView!!.pixelClickObservable.map { TypedPosition(it.point, it.type.ordinal) }

    override fun getResValue(
        resId: Int,
        tVal: TypedValue
    ) {
        requireContext().resources.getValue(resId, tVal, true)
    }

    override val screenSize: Point
        get() = DimensionUtils.screenSize(requireActivity())

    /**
     * A missing source falls back to "Normal"; only "Season" changes where goBackImmediately
     * returns to.
     */
    override val source: String
        get() = ArtFragmentArgs.fromBundle(getArgs()).source ?: "Normal"

    override val zoomChangedObservable: Observable<Float>
        get() = view!!.pixelGameView!!.getZoomPercentChangedObservable()

    override fun goBack() {
        if (!tryToClose()) {
            goBackImmediately()
        }
    }

    /**
     * The presenter is told the artwork closed before popping to the season host or home
     * destination.
     */
    fun goBackImmediately() {
        presenter.presentArtworkClosed()
        if (source == "Season") {
            router.goBack(R.id.seasonHostFragment)
        } else {
            router.goBack(R.id.homeFragment)
        }
    }

    /**
     * Returns true when FinishNowFragment was shown; navigation is then deferred until its
     * onFinished callback calls goBackImmediately. On false the caller navigates at once.
     */
    private fun tryToClose(): Boolean {
        if (presenter.isAdBoosterAvailable()) {
            val fm = parentFragmentManager
            com.obnenor.unicorn.finishnow.FinishNowFragment.show(
                fm,
                object : com.obnenor.unicorn.finishnow.FinishNowListener {
                    override fun onFinished() {
                        goBackImmediately()
                    }
                })
            return true
        } else {
            return false
        }
    }

    /**
     * Maps each tool to its single-view QTE button; yields null once the view is gone.
     */
    private fun view(type: ToolManager.Tool): ToolButton? {
        return when (type) {
            ToolManager.Tool.BOMB -> view?.bombSingleViewBtn
            ToolManager.Tool.BUCKET -> view?.bucketSingleViewBtn
        }
    }

    private fun hide(view: View?) {
        // Returns early when the button already sits fully off-screen at the 100 dp offset, so
        // repeated hides do not restart the slide.
        if (view?.translationX == dpToPx(100f)) return
        // Always starts from 0 rather than the current translation, so hiding during a show makes
        // the button jump back to 0 before sliding out over 600 ms.
        val animator = ValueAnimator.ofFloat(0f, dpToPx(100f))
        animator.duration = 600
        animator.interpolator = AccelerateDecelerateInterpolator()

        animator.addUpdateListener { value ->
            view?.translationX = value.animatedValue as Float
        }

        animator.repeatCount = 0
        animator.start()
    }

    private fun show(view: View?) {
        // Has no guard, unlike hide: calling it on a button already at 0 makes it jump to the 100
        // dp offset and slide in again.
        val animator = ValueAnimator.ofFloat(dpToPx(100f), 0f)
        animator.duration = 600
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { value ->
            view?.translationX = value.animatedValue as Float
        }
        animator.repeatCount = 0
        animator.start()
    }

    override fun displayQTE(type: ToolManager.Tool, bonus: Int) {
        if (isDetached) return
        // bonus and active are set before the slide starts; when view(type) is null, show animates
        // nothing.
        show(view(type)?.apply {
            this.bonus = bonus
            active = true
        })
    }

    override fun hideQTE(type: ToolManager.Tool) {
        if (isDetached) return
        hide(view(type)?.apply {
            active = false
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any injected field is touched, including analyticsCombiner just below.
        createFragmentComponent().inject(this)
        if (gameCode == "cut_the_rope") {
            analyticsCombiner.trackEvent("OmNom Art Opened")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the listeners added during view setup so the destroyed view hierarchy does not
        // keep calling back into this fragment.
        view?.pixelGameView?.removeListeners()
        view?.rvColors?.removeOnItemTouchListener(recyclerItemClickListener)

        // Pairs with showBanner in onViewCreated, keeping one show and one hide per view
        // lifecycle.
        bannerManager.hideBanner()
    }

    override fun onPictureFinished() {
        // The ARTWORK_FINISHED campaign is presented only through onComplete, i.e. after the fade
        // and the delayed navigation to sharing.
        openSharing {
            campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_FINISHED)
        }
    }

    fun onShareClick() {
        (activity as? MainActivity)?.run {
            navigateTo(
                R.id.sharingFragment,
                SharingFragmentArgs(pictureId, gameCode).toBundle()
            )
        }
    }

    override fun hideLoadingVideoDialog() {
        val activity = activity ?: return
        val fm = activity.supportFragmentManager
        VideoLoadingDialog.dismiss(fm)
    }

    override fun playBoostersAnim() {
        // Each button waits its own random delay of 0 to 600 ms inclusive, so the two pulses are
        // not in step.
        view?.bucketToolButton?.postDelayed({
            view?.bucketToolButton?.startAnimation(bucketAnim)
        }, (0..600).random().toLong())
        view?.bombToolButton?.postDelayed({
            view?.bombToolButton?.startAnimation(bombAnim)
        }, (0..600).random().toLong())
    }

    override fun showFinishNowBadge() {
        view?.buttonFinishNowLayout?.let { layout ->
            layout.post {
                val animator = ValueAnimator.ofInt(
                    0,
                    layout.measuredWidth
                )
                animator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    // Slides the layout left by its full width; with a measured width of 240 px it
                    // ends at translationX -240.
                    layout.translationX = value * -1f
                }
                animator.start()

                view?.findViewById<ImageView>(R.id.lightningStatusIv)?.let {
                    badgeAnimator.startOnImageView(it)
                }
            }
        }
    }

    override fun hideFinishNowBadge() {
        // Snaps the badge back to 0 without animation and resets the lightning frames, in contrast
        // to the animated slide in showFinishNowBadge.
        view?.finishNowContainer?.post {
            view?.buttonFinishNowLayout?.translationX = 0f
            view?.lightningStatusIv?.let {
                badgeAnimator.reset()
            }
        }
    }


    /**
     * Expected off the main thread; requireContext throws if the fragment has detached by the time
     * this runs, and parse failures reach the caller as JSONException.
     */
    @WorkerThread
    @Throws(JSONException::class)
    override fun loadPixels(
        pic: PixelGrid,
        isAsset: Boolean
    ) {
        pic.load(requireContext(), isAsset)
    }

    override fun onColorClicked(colorCode: Int) {
        presenter.emitColorCode(colorCode)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        // Only a single tap-up acts; long press, double tap and confirmed single tap are ignored.
        // The adapter position is passed on as the color code.
        recyclerItemClickListener = RecyclerItemClickListener(
            activity,
            view.rvColors,
            object : RecyclerItemClickListener.OnItemClickListener {
                override fun onItemLongPress(
                    view: View?,
                    position: Int
                ) {

                }


                override fun onItemDoubleTap(
                    view: View?,
                    position: Int
                ) {

                }

                override fun onItemSingleTapConfirmed(
                    view: View?,
                    position: Int
                ) {
                }

                override fun onItemSingleTapUp(
                    view: View?,
                    position: Int
                ) {
                    onColorClicked(position)
                }
            })

        view.rvColors?.run {
            setHasFixedSize(true)
            layoutManager =
                SafeLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(EdgeDecoration(activity, R.dimen.drawing_colors_list_padding))
            addOnItemTouchListener(recyclerItemClickListener)
            // ColorItemAnimator plays the item view's own animation when a palette entry is
            // removed.
            itemAnimator = ColorItemAnimator()
        }

        // Redraws both tool buttons whenever the purchased state actually changes; repeated equal
        // values are filtered out.
        rxPreferences
            .observePurchased()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                this.view?.bucketToolButton?.invalidate()
                this.view?.bombToolButton?.invalidate()
            }.addTo(compositeDisposable)

        view.bucketToolButton?.setOnClickListener {
            // Without credit the tap goes to the campaign flow; with credit the tool's value is
            // sent as a color code through the same path as palette taps.
            if (!toolsHelper.hasCredit(ToolManager.Tool.BUCKET)) {
                onEmptyToolClicked(ToolManager.Tool.BUCKET)
            } else {
                onColorClicked(ToolManager.Tool.BUCKET.value)
            }
        }

        view.bombToolButton?.setOnClickListener {
            if (!toolsHelper.hasCredit(ToolManager.Tool.BOMB)) {
                onEmptyToolClicked(ToolManager.Tool.BOMB)
            } else {
                onColorClicked(ToolManager.Tool.BOMB.value)
            }
        }
        val optBaseActivity = activity as? BaseActivity
        // The connectivity banner is wired only when the host is a BaseActivity; otherwise
        // noInternetLayout is never toggled.
        optBaseActivity?.apply {
            this@ArtFragment.addDisposable(
                networkState
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isConnected ->
                        this@ArtFragment.view!!.noInternetLayout.visibility =
                            if (isConnected) View.GONE else View.VISIBLE
                    }
            )
        }

        // Every added tool is selected immediately by sending its value as the current color code.
        toolsHelper.toolAdded
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onColorClicked(it.value)
            }.addTo(compositeDisposable)

        bannerManager.showBanner(view.bannerView, BannerStyle.BANNER)

        view.buttonFinishNowLayout.setOnClickListener {
            presenter.presentFinishNowUse()
        }

        view.shareGroup.setOnClickListener { onShareClick() }

        // QTE buttons do not select a tool; they ask the presenter to present that tool's
        // campaign.
        view.bombSingleViewBtn.setOnClickListener {
            presenter.presentQteCampaign(ToolManager.Tool.BOMB)
        }

        view.bucketSingleViewBtn.setOnClickListener {
            presenter.presentQteCampaign(ToolManager.Tool.BUCKET)
        }
    }

    override fun setColorAdapter(adapter: ColorsAdapter) {
        view?.rvColors?.adapter = adapter
    }

    private fun checkToolActiveState(colorCode: Int) {
        // At most one tool button is active at a time; a palette color code leaves both inactive.
        view?.bucketToolButton?.active = colorCode == ToolManager.Tool.BUCKET.value
        view?.bombToolButton?.active = colorCode == ToolManager.Tool.BOMB.value
    }

    override fun resetZoom() {
        view?.pixelGameView?.post { view?.pixelGameView?.zoomTo(1f, false) }
    }

    override fun setBackground(bitmapDrawable: BitmapDrawable) {
        if (!isAdded) return
        view?.pixelGameView?.container?.background = bitmapDrawable
    }

    override fun setBombCredit(credit: Int) {
        view?.bombToolButton?.credit = credit
    }

    fun setBombProgress(progress: Int) {
        view?.bombToolButton?.progress = progress

    }

    override fun setBucketCredit(credit: Int) {
        view?.bucketToolButton?.credit = credit
    }

    override fun setColorCode(colorCode: Int) {
        view?.rvColors?.apply {
            // Posted so the adapter update and the scroll run after pending layout. A negative
            // code means no color, so there is no scroll.
            post {
                presenter.colorsAdapter.setCurrentColorCode(colorCode)

                if (colorCode >= 0) {
                    scrollToPosition(presenter.colorsAdapter.getIndex(colorCode))
                }
            }

            // Runs immediately, unlike the posted adapter update above, so the tool buttons can
            // change state before the palette does.
            checkToolActiveState(colorCode)
        }

        view?.pixelGameView?.run {
            // Zoom on click is allowed only with a real color selected; a code of -1 disables it.
            setAllowZoomOnClick(colorCode >= 0)
        }
    }

    override fun setDrawn(bitmapDrawable: BitmapDrawable) {
        if (!isAdded) return
        view?.pixelGameView?.getDrawnLayer()?.background = bitmapDrawable
    }

    override fun setGrid(bitmapDrawable: BitmapDrawable) {
        if (!isAdded) return
        view?.pixelGameView?.getNumbersLayer()?.run {
            background = bitmapDrawable
            invalidate()
        }
    }

    override fun setNumLayerAlpha(alpha: Float) {
        // view!! throws when there is no view, unlike the null-tolerant setters around it.
        view!!.pixelGameView.getNumbersLayer().alpha = alpha
    }

    override fun setPixels(pixels: PixelGrid) {
        // A picture with no color statuses hides the palette and both tool buttons; otherwise all
        // three are shown.
        if (pixels.colorBuckets.getColorStatuses().isEmpty()) {
            view?.rvColors?.visibility = View.GONE
            view?.bucketToolButton?.visibility = View.GONE
            view?.bombToolButton?.visibility = View.GONE
        } else {
            view?.rvColors?.visibility = View.VISIBLE
            view?.bucketToolButton?.visibility = View.VISIBLE
            view?.bombToolButton?.visibility = View.VISIBLE
        }
        view?.pixelGameView?.setPixels(pixels)
    }

    override fun setSecret(bitmapDrawable: BitmapDrawable?) {
        if (!isAdded) return
        view?.pixelGameView?.secretLayer?.background = bitmapDrawable
    }

    fun hideSecretLayer() {
        Timber.d("hideSecretLayer")
        // Once GONE, setSecretLayerAlpha no longer changes the layer.
        view!!.pixelGameView.secretLayer.visibility = View.GONE
    }

    override fun setSecretLayerAlpha(alpha: Float) {
        if (view!!.pixelGameView.secretLayer.visibility != View.GONE) {
            view!!.pixelGameView.secretLayer.alpha = alpha
        }
    }


    override fun setSelectedColorLayer(bitmapDrawable: BitmapDrawable) {
        if (!isAdded) return
        view?.pixelGameView?.getNumbersLayer()?.run {
            foreground = bitmapDrawable
            invalidate()
        }
    }


    override fun setShareButtonVisible(isVisible: Boolean) {
        if (!isAdded) return

        val visibility = if (isVisible) View.VISIBLE else View.GONE
        // Visibility is written only when it actually differs from the current value.
        if (view!!.shareGroup.visibility != visibility) {
            view?.shareGroup?.visibility = visibility
        }
    }

    override fun setToolsPremium(isPremium: Boolean) {
        view?.bucketToolButton?.premium = isPremium
        view?.bombToolButton?.premium = isPremium
    }

    override fun showLoadingVideoError(messageResId: Int) {
        // Retry asks the presenter to start the finish-now flow again; cancel only dismisses the
        // dialog.
        AlertDialog.Builder(context)
            .setTitle(null)
            .setMessage(messageResId)
            .setPositiveButton(R.string.retry) { _, _ ->
                presenter.presentFinishNowUse()
            }.setNegativeButton(android.R.string.cancel, null).setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    override fun showLoadingVideoDialog() {
        val activity = activity ?: return
        val fm = activity.supportFragmentManager
        VideoLoadingDialog.show(fm)
    }

    override fun updateQTEProgress(
        type: ToolManager.Tool,
        progress: Int
    ) {
        view(type)?.progress = progress
    }

    fun goToSharingDelayed(onComplete: () -> Unit) {
        // Fires after 1000 ms on the main looper; if the activity is gone by then, neither
        // navigation nor onComplete runs.
        Handler(Looper.getMainLooper()).postDelayed({
            if(activity != null) {
                router.navigateTo(
                    R.id.sharingFragment,
                    SharingFragmentArgs(pictureId, gameCode).toBundle()
                )
                onComplete()
            }
        }, 1000L)
    }

    inner class ColorItemAnimator : DefaultItemAnimator() {
        init {
            // Removed palette items animate over 350 ms, giving the item view's own removal
            // animation time to play.
            removeDuration = 350
        }

        override fun onRemoveStarting(item: RecyclerView.ViewHolder?) {
            super.onRemoveStarting(item)
            (item?.itemView as? ColorItemView)?.playAnimation { }
        }
    }

    /**
     * Installed as the horizontal layout manager of rvColors in onViewCreated.
     */
    private class SafeLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

        /**
         * Logs an IndexOutOfBoundsException thrown while laying out children instead of crashing.
         */
        override fun onLayoutChildren(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State
        ) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e)
            }

        }
    }


    private fun getToolsCampaignArgs(tool: ToolManager.Tool) : Pair<CampaignEvent, RewardType>? {
        // Maps BUCKET and BOMB to their campaign event and reward type; the else branch yields
        // null.
        return when(tool) {
            ToolManager.Tool.BUCKET -> Pair(CampaignEvent.BUCKED_BUTTON_TAPPED, RewardType.EmptyBuckedClicked)
            ToolManager.Tool.BOMB -> Pair(CampaignEvent.BOMB_BUTTON_TAPPED, RewardType.EmptyBombClicked)
            else ->  null
        }
    }

    private fun onEmptyToolClicked(tool: ToolManager.Tool) {
        // Premium users get neither a campaign nor analytics for an empty tool.
        if (rxPreferences.isPremiumUnlocked) {
            return
        }

        // Only BUCKET and BOMB map to a campaign. Any other ToolManager.Tool does nothing here.
        getToolsCampaignArgs(tool)?.run {
            val(campaignEvent, rewardType) = this
            campaignsPresenter.presentCampaign(campaignEvent, viewParams = mapOf("ARG_REWARD_TYPE" to rewardType))

            // The analytics call is chosen from the reward type paired with the tool.
            if (rewardType == RewardType.EmptyBuckedClicked) {
                analyticsCombiner.trackBucketButtonTapped()
            } else if (rewardType == RewardType.EmptyBombClicked) {
                analyticsCombiner.trackBombButtonTapped()
            }
        }

    }

    /**
     * Fades out the artwork and opens the sharing screen after a delay.
     */
    private fun openSharing(onComplete: () -> Unit) {
        // Runs first so later setSecretLayerAlpha calls are ignored while the picture fades out.
        hideSecretLayer()

        // Zooms back to the whole picture with animation while the fade below runs.
        view?.pixelGameView?.zoomTo(1f, true)

        val animOut = AlphaAnimation(1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            startOffset = 0
            duration = 300
            // fillAfter keeps the image transparent after the 300 ms fade instead of snapping back
            // to opaque.
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Skips the rest if the fragment left its activity during the fade; otherwise
                    // the controls hide and sharing opens about 1300 ms after the start.
                    if (!isAdded) return
                    view?.controlsGroup?.visibility = View.GONE

                    goToSharingDelayed(onComplete)
                }
            })
        }
        view?.img?.startAnimation(animOut)
    }


}
