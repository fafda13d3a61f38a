/*
 * Shows a pager of promo banners that advances by itself every five seconds, and reacts to banner
 * clicks that arrive on the host MainActivity's cardClicks stream by logging them to analytics and
 * then opening the matching screen, link or campaign. It also offers a free daily picture popover
 * once several preference streams agree, and refreshes the banner adapter when the network state
 * changes or when one of a fixed set of packages is installed or removed. The adapter is built in
 * onCreate and attached to the pager in onViewCreated. The pager's page listener and the handler
 * timer share pos and the pending runnable. The timer runs only between onResume and onPause, and
 * the package receiver is registered for the lifetime of the view.
 */
package com.obnenor.unicorn.activity.fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import analytics.AnalyticsTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import game.pixels.BannerArgs
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment.BannerType
import com.obnenor.unicorn.adapter.BannerFlowAdapter
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.FullscreenAdLoader
import com.obnenor.unicorn.utils.ShareHelper
import com.obnenor.unicorn.utils.AppPreferences
import com.rd.PageIndicatorView
import io.reactivex.Observable
import io.realm.Realm
import javax.inject.Inject
import app.ui.openWebLink
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.monetization.GandalfAnalytics
import app.premium.PremiumPictureManager
import app.coloring.DailyArtPresenter
import app.view.SwipeView

/**
 * Implements SwipeView, so the presenter can start or stop auto-swiping and open a free artwork
 * through the overrides below.
 */
class BannerFlowFragment : BaseFragment<SwipeView, DailyArtPresenter>(), SwipeView {
    @Inject
    lateinit var dailyPictureHelper: PremiumPictureManager
    @Inject
    lateinit var fullScreenAdsHelper: FullscreenAdLoader
    @Inject
    lateinit var shareUtils: ShareHelper
    @Inject
    lateinit var preferences: AppPreferences
    @Inject
    lateinit var rxPreferences: AppPreferences
    @Inject
    override lateinit var presenter: DailyArtPresenter
    /**
     * The Realm instance is passed to the adapter and closed in onDestroy.
     */
    @Inject
    lateinit var realm: Realm
    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter
    @Inject
    lateinit var remoteConfigWrapper: ConfigHolder
    @Inject
    lateinit var gandalfAnalytics: GandalfAnalytics
    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    /**
     * Index the runnable last moved to; onViewCreated reuses it so a recreated view opens on the
     * same page.
     */
    private var pos = 0
    private lateinit var bannerFlowAdapter: BannerFlowAdapter
    private val pReceiver = PackageChangeReceiver()
    /**
     * Passed to the adapter as its countSubject; every count emitted on it resizes the page
     * indicator.
     */
    val bannersCountObservable: PublishSubject<Int> = PublishSubject.create<Int>()
    /**
     * Emits the lowercase banner type name, for example "squid", when a SQUID banner is clicked.
     */
    val categoryOpenRequest: PublishSubject<String> = PublishSubject.create<String>()
    /**
     * Created without a looper argument, so it posts to the thread that creates the fragment, and
     * the swipe runs there.
     */
    private val mHandler: Handler = Handler()
    /**
     * Advances one page and wraps: with 4 pages and currentItem 3, pos becomes 4 and resets to 0.
     * It does not repost itself; the next delay comes from onPageSelected, which fires after the
     * page changes.
     */
    private val mSwipeRunnable = Runnable {
        val view: ViewPager? = requireView().findViewById<ViewPager>(R.id.vpBanners)
        // Guards against an adapter that was never built, because the host was not MainActivity,
        // and against a callback that runs after the fragment has been detached.
        if (view == null || !::bannerFlowAdapter.isInitialized || !isAdded) return@Runnable
        pos = view.currentItem + 1
        if (pos >= bannerFlowAdapter.count) pos = 0
        view.setCurrentItem(pos, true)
    }

    override val layout: Int
        get() = R.layout.fragment_banner_flow

    /**
     * Only acts when the host is MainActivity, and passes "Daily" along with the picture id.
     */
    override fun openDailyFreeArtwork(pictureId: Long) {
        val mainActivity = activity as? MainActivity
        mainActivity?.setFreeAndOpen(pictureId, "Daily")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the lateinit fields below are handed to the adapter
        // straight away.
        createFragmentComponent().inject(this)
        val mainActivity = activity as? MainActivity
        mainActivity?.let {
            // The adapter needs the activity's cardClicks subject, so it is only built when the
            // host is MainActivity.
            bannerFlowAdapter = BannerFlowAdapter(
                activity = requireActivity(),
                fragmentManager = childFragmentManager,
                clickSubject = mainActivity.cardClicks,
                countSubject = bannersCountObservable,
                rxPreferences = rxPreferences,
                gandalfRemoteConfig = remoteConfigWrapper,
                dailyPictureHelper = dailyPictureHelper,
                realm = realm
            ).apply {
                // distinctUntilChanged makes only real network transitions refresh the adapter;
                // repeated equal states are ignored. The subscription is disposed in onDestroy
                // through clearDisposable.
                addDisposable(
                    mainActivity.networkState
                        .distinctUntilChanged()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            requestUpdate()
                        }
                )
            }
        }

        // Initial load, whatever the network state.
        bannerFlowAdapter.requestUpdate()
    }

    override fun onDestroy() {
        // Releases the Realm, the adapter and all subscriptions before the base class finishes
        // destruction.
        realm.close()
        bannerFlowAdapter.release()
        clearDisposable()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Mirrors the registration in onViewCreated, so the receiver's lifetime matches the
        // view's.
        activity?.unregisterReceiver(pReceiver)
        // Drops the listener whose callbacks call requireView, so it cannot fire for a view that
        // is gone.
        requireView().findViewById<ViewPager>(R.id.vpBanners)!!.clearOnPageChangeListeners()
        super.onDestroyView()
    }

    override fun onPause() {
        // Auto-swipe stops while the fragment is not in the foreground; onResume restarts it.
        disableSwipe()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        scheduleSwipe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        requireView().findViewById<ViewPager>(R.id.vpBanners)!!.let {
            it.adapter = bannerFlowAdapter
            // Every selection, whether automatic or from a user swipe, restarts the five-second
            // countdown. The indicator shows the position modulo the real banner count: with 3
            // real banners, position 7 selects dot 1.
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {}

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageSelected(position: Int) {
                    scheduleSwipe()
                    requireView().findViewById<PageIndicatorView>(R.id.pageIndicatorView)
                        .setSelection(position % bannerFlowAdapter.getRealSize())
                }
            })
            // Restores the page saved by the swipe runnable.
            it.setCurrentItem(pos)
        }
        val context = activity
        if (context != null) {
            // Package added and removed broadcasts carry a package: URI, so without the data
            // scheme the filter would match none of them.
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_PACKAGE_ADDED)
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
            filter.addDataScheme("package")
            context.registerReceiver(pReceiver, filter)
        }
    }

    /**
     * Cancelling first keeps at most one swipe pending, so repeated calls only push the deadline
     * back by 5000 ms.
     */
    override fun scheduleSwipe() {
        disableSwipe()
        mHandler.postDelayed(mSwipeRunnable, 5000)
    }

    override fun disableSwipe() {
        mHandler.removeCallbacks(mSwipeRunnable)
    }

    private fun initObservers() {
        (activity as? MainActivity)
            ?.cardClicks
            ?.let {
                // Daily picture clicks, direct or from the popover, reset the pager to page 0
                // without animation. Consecutive clicks that compare equal are dropped.
                addDisposable(
                    it.distinctUntilChanged()
                        .filter { it.bannerType == BannerType.DAILY_PIC ||
                                it.bannerType == BannerType.DAILY_PIC_POPOVER }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // scroll the banners back to the first page
                            requireView().findViewById<ViewPager>(R.id.vpBanners)!!.setCurrentItem(0, false)
                        }
                )

                // Every click is logged through doOnNext before handleBannerClick routes it, so
                // both happen on the main thread in that order.
                addDisposable(
                    it.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { trackBannerClick(it) }
                        .subscribe {
                            handleBannerClick(it)
                        }
                )
            }
        addDisposable(
            bannersCountObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe { pagerSize: Int ->
                    updatePageIndicator(pagerSize)
                }
        )

        // offer the free daily picture after the first launch while nothing is purchased
        compositeDisposable.add(
            Observable.combineLatest(
                rxPreferences.launchesCount.asObservable()
                    .distinctUntilChanged()
                    .filter { launchesCount: Long -> launchesCount > 1 },
                rxPreferences.nextRandomPremiumPicture.asObservable()
                    .filter { dailyPictureId: Long ->
                        (dailyPictureId > 0 && dailyPictureId != rxPreferences.lastNotifiedFreeDailyPicId.get())
                    },
                rxPreferences.observePurchased()
                    .distinctUntilChanged()
                    .filter { purchased: Boolean -> !purchased },
                Function3<Long, Long, Boolean, Long> { _, dailyPictureId, _ -> dailyPictureId }
            )
                .distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dailyPictureId: Long ->
                    showDailyPicPopover(dailyPictureId)
                }
        )
    }

    /**
     * Fed by the combineLatest stream, which emits only after all three sources pass their
     * filters: more than one launch, a positive picture id that differs from
     * lastNotifiedFreeDailyPicId, and nothing purchased. It emits the picture id, and
     * distinctUntilChanged keeps the same id from being offered twice in a row.
     */
    private fun showDailyPicPopover(dailyPictureId: Long) {
        val mainActivity = activity as? MainActivity ?: return

        // No popover while offline or while remote config hides the premium collection.
        if(!mainActivity.lastNetworksState.get()) {
            return
        }

        if(!remoteConfigWrapper.showPremiumCollection) {
            return
        }
        // Both popover buttons can end in the same DAILY_PIC_POPOVER event on cardClicks, which
        // loops back into handleBannerClick. The action button sends it at once; the close button
        // sends it only if the user confirms.
        val dialog = DailyPicPopoverDialog()
        dialog.clickListener = (object : DailyPicPopoverDialog.ClickListener {
            override fun onActionClick() {
                // If the dialog is no longer attached, its activity is null and nothing is sent.
                dialog.activity?.runOnUiThread {
                    emitPopoverClick(dialog, dailyPictureId)
                }
            }

            override fun onCloseClick() {
                mainActivity.runOnUiThread {
                    showConfirmDialog(mainActivity, dailyPictureId)
                }
            }

            // Asks again before dropping the offer; choosing yes still claims the picture, and
            // choosing no only closes the alert.
            private fun showConfirmDialog(mainActivity: MainActivity, dailyPictureId: Long) {
                androidx.appcompat.app.AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.banner_flow_popover_confirm_title)
                    .setMessage(R.string.banner_flow_popover_confirm_message)
                    .setPositiveButton(
                    android.R.string.yes
                ) { dialogInterface: DialogInterface, _: Int ->
                    confirmPopoverClick(
                        mainActivity,
                        dailyPictureId,
                        dialogInterface,
                    )
                }.setNegativeButton(
                    android.R.string.no
                ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }.show()
            }

            private fun confirmPopoverClick(
                mainActivity: MainActivity,
                dailyPictureId: Long,
                dialogInterface: DialogInterface,
            ) {
                val cardClicks = mainActivity.cardClicks
                val extras = Bundle()
                // This key must match the one read in handleBannerClick; a missing or zero id
                // there means no campaign is shown.
                extras.putLong("pictureId", dailyPictureId)
                cardClicks.onNext(
                    BannerArgs(
                        BannerType.DAILY_PIC_POPOVER,
                        extras
                    )
                )
                dialogInterface.dismiss()
            }

            // Takes the activity from the dialog rather than the captured mainActivity, so a
            // detached dialog sends nothing.
            private fun emitPopoverClick(dialog: DailyPicPopoverDialog, dailyPictureId: Long) {
                (dialog.activity as? MainActivity)
                    ?.cardClicks
                    ?.onNext(
                        BannerArgs(
                            BannerType.DAILY_PIC_POPOVER,
                            Bundle().apply {
                                putLong("pictureId", dailyPictureId)
                            }
                        )
                    )
            }
        })

        mainActivity.apply {
            displayDialogFragment(dialog)
        }
    }

    /**
     * Clicks are ignored once the fragment is detached.
     */
    private fun handleBannerClick(it: BannerArgs) {
        if (!isAdded) return
        when (it.bannerType) {
            BannerType.PREMIUM -> campaignsPresenter.presentCampaign(CampaignEvent.PROMO_CARD_CLICK)
            BannerType.DAILY_PIC,
            BannerType.DAILY_PIC_POPOVER -> {
                Timber.d("CLICK: BannerBaseFragment.BannerType.DAILY_PIC")
                // Stays false when the host is not a BaseActivity, which leads to the offline
                // alert.
                var isOnline = false
                (activity as? BaseActivity)?.lastNetworksState?.let {
                    isOnline = it.get()
                }
                // An extra pictureId of 42 asks the presenter for the campaign; a missing or zero
                // id does nothing.
                if (isOnline) {
                    if ((it.extra?.getLong(
                            "pictureId",
                            0
                        ) ?: 0) > 0
                    ) requestDailyRewarded(it.bannerType)
                } else {
                    // Auto-swipe pauses while the alert is visible; its dismiss listener schedules
                    // the swipe again.
                    disableSwipe()
                    showNoInternetAlert()
                }
            }

            // Navigates only when the extras carry a game code string.
            BannerType.SEASON_GAME -> it.extra?.getString("EXTRAS_GAME_CODE")
                ?.let { gameId ->
                    router.navigateTo(
                        R.id.seasonGameFragment,
                        SeasonGameFragmentArgs(gameId).toBundle()
                    )
                }
            // Cross-promo banners open a fixed tracking link through openWebLink, and only while
            // an activity is attached.
            BannerType.BATIQ -> onCrossPromoCardClick("https://app.adjust.com/TRACKER_TOKEN_BATIQ?campaign=unicorn")
            BannerType.NUMBERZILLA -> onCrossPromoCardClick("https://app.adjust.com/TRACKER_TOKEN_NUMBERZILLA?campaign=unicorn")
            BannerType.CATRIS -> onCrossPromoCardClick("https://app.adjust.com/TRACKER_TOKEN_CATRIS?campaign=unicorn")
            BannerType.UNICORN -> onCrossPromoCardClick("https://app.adjust.com/TRACKER_TOKEN_UNICORN?campaign=unicorn")
            BannerType.SELFIE -> {
                (activity as MainActivity).openSelfie()

            }
            BannerType.SQUID -> categoryOpenRequest.onNext(it.bannerType.name.lowercase())
            else -> {}
        }
    }

    private fun trackBannerClick(it: BannerArgs) {
        // A SEASON_GAME click with game code "abc" is logged as "season_game_abc"; other types log
        // just the lowercase type name.
        val suffix = when(it.bannerType) {
            BannerType.SEASON_GAME -> {
                it.extra?.getString("EXTRAS_GAME_CODE")?.let { "_$it" }
            }
            else -> ""
            }

        trackPromoBannerClick("${it.bannerType.name.lowercase()}$suffix")
    }

    private fun trackPromoBannerClick(promoName: String) {
        analyticsCombiner.trackPromoBannerTap(promoName)
    }

    private fun onCrossPromoCardClick(appLink: String) {
        activity?.let {
            it.openWebLink(appLink)
        }
    }

    /**
     * Sets the dot count and then reselects the current page modulo the real size.
     * coerceAtLeast(1) avoids a division by zero when there are no real banners: currentItem 5
     * with size 0 gives 5 % 1 = 0.
     */
    private fun updatePageIndicator(pagerSize: Int) {
        Timber.d("pageIndicatorView.count = %d", pagerSize)

        requireView().findViewById<PageIndicatorView>(R.id.pageIndicatorView)
            .apply { count = pagerSize }

        requireView().findViewById<PageIndicatorView>(R.id.pageIndicatorView)?.let { indicator ->
            requireView().findViewById<ViewPager>(R.id.vpBanners)?.let { pager ->
                indicator.setSelected(pager.currentItem % bannerFlowAdapter.getRealSize().coerceAtLeast(1))
            }
        }
    }

    /**
     * The presenter decides which campaign to show from the banner type.
     */
    private fun requestDailyRewarded(bannerType: BannerType) {
        presenter.showCampaign(bannerType)
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    private fun showNoInternetAlert() {
        val context = activity ?: return
        AlertDialog.Builder(context)
            .setTitle(context.resources.getString(R.string.dialog_error_title))
            .setMessage(context.resources.getString(R.string.activity_main_error_daily_no_connect))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .setOnDismissListener { scheduleSwipe() }
            .show()
    }

    /**
     * Refreshes the banners when one of the listed packages is installed or removed. The
     * scheme-specific part of the package: URI is the bare package name, and nothing happens if
     * the adapter was never built or the fragment is detached.
     */
    inner class PackageChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val packages = listOf(
                "com.obnenor.colorbook",
                "com.obnenor.merge.game",
                "com.obnenor.number.puzzle",
                "unicorn.coloring.by.number",
            )

            if (packages.contains(intent.data?.encodedSchemeSpecificPart) &&
                this@BannerFlowFragment::bannerFlowAdapter.isInitialized && isAdded) {
                bannerFlowAdapter.requestUpdate()
            }
        }
    }
}
