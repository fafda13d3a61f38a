package com.obnenor.unicorn.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ViewSwitcher
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import analytics.AnalyticsTracker
import app.coloring.MainScreenPresenter
import app.games.SeasonGamesInitializer
import app.model.RealmManager
import app.picture.PictureRepository
import app.view.DialogView
import com.obnenor.unicorn.App
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.ArtFragmentArgs
import com.obnenor.unicorn.activity.fragment.SeasonGameFragmentArgs
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.campaigns.RewardedVideoPresenter
import com.obnenor.unicorn.support.FragmentDistinctWrapper
import com.obnenor.unicorn.utils.DeepLinkAction
import com.obnenor.unicorn.utils.DeepLinkEventsTransmitter
import com.obnenor.unicorn.utils.DeepLinkIntentHandler
import com.obnenor.unicorn.utils.ForegroundTracker
import game.pixels.BannerArgs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import javax.inject.Inject

/**
 * The single activity: hosts the navigation graph in R.id.container, passes intents and deep links
 * to DeepLinkIntentHandler and opens what they ask for once the splash is gone.
 */
class MainActivity : ImportActivity(), DialogView {

    @Inject
    lateinit var seasonGameHelper: SeasonGamesInitializer
    @Inject
    lateinit var activityTracker: ForegroundTracker
    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker
    @Inject
    lateinit var appDataModel: PictureRepository
    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter
    @Inject
    lateinit var deepLinkEventsTransmitter: DeepLinkEventsTransmitter
    @Inject
    lateinit var deepLinkHandler: DeepLinkIntentHandler
    @Inject
    lateinit var rewardedVideoPresenter: RewardedVideoPresenter

    /**
     * Clicks on the banner-flow cards; BannerFlowFragment both emits and handles them.
     */
    val cardClicks: PublishSubject<BannerArgs> = PublishSubject.create()

    /**
     * Once consent is given: the no-internet dialog and the session campaign.
     */
    private val mainScreenPresenter by lazy {
        MainScreenPresenter(this, rxPreferences, gdpr, campaignsPresenter, splashStatus)
    }

    override val nav: NavController?
        get() = (supportFragmentManager.findFragmentById(R.id.container) as? NavHostFragment)?.navController

    /**
     * Non-null form of nav for the fragments; the graph exists from onCreate on.
     */
    @JvmName("requireNav")
    fun getNav(): NavController = nav!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the base classes' fields too, before their onCreate reads them.
        activityComponent.injectMainActivity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            // The host is the primary navigation fragment, so system back pops its stack.
            val host = NavHostFragment.create(R.xml.nav_graph)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }

        campaignsPresenter.init(this)
        rewardedVideoPresenter.init(this)

        bindStreams()
        mainScreenPresenter.attachView(this)
        deepLinkHandler.handleIntent(intent)
    }

    override fun onDestroy() {
        mainScreenPresenter.dispose()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        deepLinkHandler.handleIntent(intent)
    }

    private fun bindStreams() {
        addDisposables(
            // Dialogs wait until the activity is visible again.
            Observable.combineLatest(showDialogFragmentAction.distinctUntilChanged(),
                    changeVisibilityState.distinctUntilChanged(),
                    BiFunction<FragmentDistinctWrapper, Boolean, Pair<FragmentDistinctWrapper, Boolean>>
                    { wrapper, isVisible -> Pair(wrapper, isVisible) })
                    .distinctUntilChanged()
                    .filter { it.second }
                    .map { it.first }
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it.fragment.show(supportFragmentManager, "POPOVER") },
            // Category links are shown by the library screen itself (DeepLinkBannerPresenter).
            deepLinkEventsTransmitter.events
                .filter { it !is DeepLinkAction.OpenCategory }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleDeepLink(it) }
        )
    }

    private fun handleDeepLink(action: DeepLinkAction) {
        when (action) {
            is DeepLinkAction.OpenPicById -> openArt(action.pictureId)
            is DeepLinkAction.OpenGameByCode ->
                navigateTo(R.id.seasonGameFragment, SeasonGameFragmentArgs(action.gameCode).toBundle())
            // The first server id that the library holds is opened.
            is DeepLinkAction.MakeVisiblePicByServerId -> RealmManager.realm.use { realm ->
                action.serverIds.firstNotNullOfOrNull { PictureRepository.findPictureByRemoteId(realm, it) }
                    ?.readPixelId()
            }?.let { openArt(it) }
            is DeepLinkAction.OpenCategory -> Unit
        }
    }

    override fun onPause() {
        // Local notifications are rescheduled each time the app leaves the screen.
        App.getInstance()!!.startLocalsScheduler()
        super.onPause()
    }

    override fun onBackPressed() {
        val current = supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment
        if ((current as? BackPressListener)?.onBackPressed() == true) return
        super.onBackPressed()
    }

    override fun navigateTo(
        @IdRes destiny: Int,
        arguments: Bundle?,
        navOptions: NavOptions?,
        extras: FragmentNavigator.Extras?,
    ) {
        nav?.navigate(destiny, arguments, navOptions, extras)
    }

    /**
     * Pops to [too] when it is in the back stack; otherwise (or without one) goes one step back.
     */
    override fun goBack(@IdRes too: Int?) {
        val nav = nav ?: return
        if (too == null || !nav.popBackStack(too, false)) nav.popBackStack()
    }

    fun navigateBack() {
        goBack(null)
    }

    /**
     * The tweak screen's close button.
     */
    fun navigator() {
        navigateBack()
    }

    override fun openArt(artId: Long) {
        displayArtFragment(artId, "Normal")
    }

    fun displayArtFragment(id: Long, source: String) {
        navigateTo(R.id.lineFragment, ArtFragmentArgs(id, source, null).toBundle())
    }

    /**
     * Unlocks the picture, then opens it.
     */
    fun setFreeAndOpen(id: Long, source: String) {
        addDisposable(
            appDataModel.unlockPictureAsync(id, rxPreferences.isPremiumUnlocked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ displayArtFragment(id, source) }, { Timber.e(it) })
        )
    }

    override fun openSelfie() {
        requestCameraPermission()
        navigateTo(R.id.cameraFragment)
    }

    fun startWeeklySubscription(source: String) {
        purchaseController.purchaseSubscription(this, WEEKLY_SUBSCRIPTION, source)
    }

    // The loader splash over the screens while an interstitial loads (SplashAdController).
    override fun showSplash() {
        findViewById<ViewSwitcher>(R.id.viewSwitcher)?.displayedChild = 1
    }

    override fun hideSplash() {
        findViewById<ViewSwitcher>(R.id.viewSwitcher)?.displayedChild = 0
    }

    companion object {
        private const val WEEKLY_SUBSCRIPTION = "unicorn_weekly"
    }
}
