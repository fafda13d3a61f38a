package com.obnenor.unicorn.activity

import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import com.obnenor.unicorn.App
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseDialogFragment
import com.obnenor.unicorn.activity.fragment.BaseFragment
import com.obnenor.unicorn.activity.fragment.VideoPopoverDialog
import com.obnenor.unicorn.ads.AdController
import com.obnenor.unicorn.analytics.AnalyticsTracker
import com.obnenor.unicorn.fragments.FragmentDistinctWrapper
import com.obnenor.unicorn.games.SeasonGameManager
import com.obnenor.unicorn.helpers.AppUtils
import com.obnenor.unicorn.helpers.BitmapCache
import com.obnenor.unicorn.helpers.Fonts
import com.obnenor.unicorn.helpers.FragmentHelper
import com.obnenor.unicorn.helpers.RemoteConfigManager
import com.obnenor.unicorn.data.game.PictureRepository
import com.obnenor.unicorn.coloring.presenter.MainPresenter
import com.obnenor.unicorn.callback.FragmentCallback
import com.obnenor.unicorn.view.FrameAnimator
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import timber.log.Timber
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class MainActivity : ImagePickerActivity(), FragmentCallback {

    val imageClickSubject: PublishSubject<Long> = PublishSubject.create()

    @Inject
    lateinit var seasonGameHelper: SeasonGameManager
    @Inject
    lateinit var remoteConfigWrapper: RemoteConfigManager

    private var disposable: Disposable? = null
    private val picIdSubject: PublishSubject<Long> = PublishSubject.create()
    private val fragmentSubject: PublishSubject<ShowFragmentAction> = PublishSubject.create()
    private val dialogSubject: PublishSubject<FragmentDistinctWrapper> = PublishSubject.create()
    private val popoverSubject: PublishSubject<FragmentDistinctWrapper> = PublishSubject.create()
    private val goBackSubject: PublishSubject<Long> = PublishSubject.create()
    private val intentHandledSubject: ReplaySubject<Boolean> = ReplaySubject.create()
    private var presenter: MainPresenter? = null
    private val splashAnimator = FrameAnimator(90L)

    /**
     * True only while visible, not purchased, the pics unlock popup was shown, and the unlock was
     * not yet notified. Each read builds a new chain.
     */
    private val unlockPicsObservable: Observable<Boolean>
        get() = Observable.combineLatest(changeVisibilityState.distinctUntilChanged(),
                getPreferences().isPurchased.asObservable().distinctUntilChanged(),
                getPreferences().isPicsPopupUnlockShown.asObservable().distinctUntilChanged(),
                getPreferences().isUnlockNotified.asObservable().distinctUntilChanged(),
                Function4<Boolean, Boolean, Boolean, Boolean, Boolean> { isVisible, purchased, picsPurchased, unlockNotified ->
                    isVisible && !purchased && picsPurchased && !unlockNotified
                })

    val adManager: AdController?
        get() = presenter?.getAdController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Monkey test runs go fullscreen with no title; requestWindowFeature has to run before
        // setContentView or Android throws.
        if (ActivityManager.isUserAMonkey()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_main)
        val app = application as App
        // Injection has to precede the presenter, which reads remoteConfigWrapper. The !! throws
        // if the component is null.
        app.getRepositoryComponent()!!.injectMainActivity(this)
        val txtUnicorn = findCachedView(R.id.txtUnicorn) as TextView?
        txtUnicorn?.typeface = Fonts.pixelMazCorRegular
        getPreferences().lastMainFragmentPos.set(0)
        getPreferences().lastCategoryPos.set(0)
        val mainPresenter = MainPresenter(this, remoteConfigWrapper, getPreferences(), getAnalyticsTracker())
        mainPresenter.attachView(this)
        presenter = mainPresenter
        // Streams must be bound before handleIntent, since a PublishSubject drops values sent
        // while nothing is subscribed, so an early pic_id would be lost.
        bindStreams()
        handleIntent(intent)

        addSplashFrames()

        remoteConfigWrapper.fetchConfig()
    }

    private fun addSplashFrames() {
        // Loads splash_1.png through splash_8.png in order.
        for (i in 1..8) {
            splashAnimator.addIntroFrame(FrameAnimator.Frame("anim/splash_anim/splash_$i.png"))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {

        fun String.isValidSource() : Boolean {
            // Compared ignoring case.
            return equals("daily_art_local", true)
                    || equals("last_uncolored_art_local", true)
                    || equals("pics_unlocked_local", true)
                    || SeasonGameManager.isGameCode(this)
        }

        var handled = false
        // handled becomes true whenever notif_extra_value is present, even if it is not a valid
        // source; validity only controls tracking.
        intent?.extras?.also { extras ->
            val gameSourceId = extras.getString("notif_extra_value")?.trim()
            gameSourceId?.also { gsId ->
                if (gsId.isValidSource()) {
                    getAnalyticsTracker().trackMainAction(gsId.toLowerCase())
                }
                handled = true
            }

            // pic_id wins over EXTRAS_GAME_CODE when both are present.
            if (extras.containsKey("pic_id")) {
                picIdSubject.onNext(extras.getLong("pic_id"))
                handled = true
            } else if (extras.containsKey("EXTRAS_GAME_CODE")) {
                PictureRepository.getSeasonGame(applicationContext, extras.getString("EXTRAS_GAME_CODE"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .subscribe(object : SingleObserver<Any> {
                            override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                            }

                            override fun onSuccess(game: Any) {
                                // handled is set right after subscribing, and the result arrives
                                // at least a second later.
                                if (handled) {
                                    seasonGameHelper.showGame(this@MainActivity, game)
                                }
                            }

                            override fun onError(e: Throwable) {
                                Timber.e(e)
                            }
                        })
                handled = true
            }

        }

        if (handled) {
            // The back stack is popped only when the intent carried something to open.
            FragmentHelper.popToAppStack(supportFragmentManager)
        }

        // Emits false as well, so every intent yields exactly one value. ReplaySubject replays all
        // of them to late subscribers.
        intentHandledSubject.onNext(handled)
    }

    override fun onDestroy() {
        presenter?.detachView()
        splashAnimator.release()
        // Completing the subjects ends their chains, and clearing the component makes the next
        // creation inject again.
        completeSubjects()
        (application as App).clearRepositoryComponent()
        BitmapCache.clear()
        super.onDestroy()
    }

    private fun bindStreams() {
        addDisposables(
                changeVisibilityState.distinctUntilChanged()
                        .filter { isVisible -> isVisible }
                        .zipWith(adManager!!.getAdActions()
                                .filter { action -> action.isLoaded }
                                .distinctUntilChanged()
                                .subscribeOn(Schedulers.computation())
                                .doOnNext { action -> Timber.d("ad action: %s", action) }
                                .doOnNext { getAnalyticsTracker().trackAdLoaded() },
                                BiFunction<Boolean, AdController.AdLoadAction, AdController.AdLoadAction> { _, action -> action })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { action ->
                            adManager?.showAd(this, action)
                        },
                changeVisibilityState.distinctUntilChanged()
                        .filter { isVisible -> isVisible }
                        .zipWith(picIdSubject.filter { picId -> picId != 0L },
                                BiFunction<Boolean, Long, Long> { _, picId -> picId })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { picId -> loadAd(picId, false, AnalyticsTracker.PARAM_VAL_ART_OPENED_NORMAL) },
                Observable.combineLatest(
                        fragmentSubject.distinctUntilChanged()
                                .withLatestFrom(getPreferences().isDataLoaded.asObservable().distinctUntilChanged().filter { it },
                                        BiFunction<ShowFragmentAction, Boolean, ShowFragmentAction> { action, _ -> action }),
                        changeVisibilityState.distinctUntilChanged().filter { it },
                        BiFunction<ShowFragmentAction, Boolean, ShowFragmentAction> { action, _ -> action })
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { action ->
                            val transaction = supportFragmentManager.beginTransaction()
                            if (action.replace) {
                                transaction.replace(R.id.container, action.fragment)
                            } else {
                                transaction.add(R.id.container, action.fragment)
                            }
                            // A plain commit after onSaveInstanceState throws; this commits anyway
                            // and accepts that the change may not be restored.
                            transaction.commitAllowingStateLoss()
                        },
                Observable.combineLatest(dialogSubject.distinctUntilChanged(),
                        changeVisibilityState.distinctUntilChanged(),
                        getPreferences().isDataLoaded.asObservable().distinctUntilChanged(),
                        Function3<FragmentDistinctWrapper, Boolean, Boolean, Pair<FragmentDistinctWrapper, Boolean>>
                        { wrapper, isVisible, isReady -> Pair(wrapper, isVisible && isReady) })
                        .distinctUntilChanged()
                        .filter { it.second }
                        .map { it.first }
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { it.dialogFragment.show(supportFragmentManager, "POPOVER") },
                Observable.combineLatest(popoverSubject.distinctUntilChanged(),
                        changeVisibilityState.distinctUntilChanged(),
                        BiFunction<FragmentDistinctWrapper, Boolean, Pair<FragmentDistinctWrapper, Boolean>>
                        { wrapper, isVisible -> Pair(wrapper, isVisible) })
                        .distinctUntilChanged()
                        .filter { it.second }
                        .map { it.first }
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { it.dialogFragment.show(supportFragmentManager, "POPOVER_FORCE") },
                imageClickSubject
                        .subscribeOn(Schedulers.io())
                        .map { picId ->
                            getAnalyticsTracker().trackArtOpened(picId)
                            picId
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { picId -> loadAd(picId, false, AnalyticsTracker.PARAM_VAL_ART_OPENED_NORMAL) },
                unlockPicsObservable
                        .filter { it }
                        .subscribe { showUnlockPicsDialog() },
                goBackSubject.distinctUntilChanged()
                        .withLatestFrom(changeVisibilityState.filter { it },
                                BiFunction<Long, Boolean, Long> { time, _ -> time })
                        .subscribe { FragmentHelper.back(this@MainActivity) })
    }

    private fun showUnlockPicsDialog() {
        val dialog = VideoPopoverDialog()
        dialog.setFiller(WelcomePopupConfig(this))
        showFragment(dialog)
    }

    @JvmOverloads
    fun loadAd(pid: Long, forceOpen: Boolean, source: String) {
        addDisposables(
                Single.create { e: SingleEmitter<Long> -> e.onSuccess(pid) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _ -> adManager?.loadAd(this, source) })
    }

    override fun showFragment(dialogFragment: BaseDialogFragment) {
        dialogSubject.onNext(FragmentDistinctWrapper(dialogFragment))
    }

    fun showPopover(dialogFragment: BaseDialogFragment) {
        popoverSubject.onNext(FragmentDistinctWrapper(dialogFragment))
    }

    override fun setFragmentVisible(fragment: BaseFragment, replace: Boolean) {
        Timber.d("displayFragment: %s", fragment.javaClass.simpleName)
        fragmentSubject.onNext(ShowFragmentAction(fragment, replace))

    }

    override fun onStart() {
        super.onStart()
        if (AppUtils.isPremiumExpired(getPreferences(), remoteConfigWrapper)) {
            // Once premium has expired, import without a subscription is allowed.
            getPreferences().isImportWoSubscriptionAllowed.set(true)
        }
        addDisposable(
                seasonGameHelper.recalculateGamesStatusesAsSingle()
                        .subscribeOn(Schedulers.io())
                        .subscribe())
    }


    override fun onPause() {
        App.instance!!.startAppGoInBack()
        super.onPause()
    }

    override fun dismiss() {
        disposable?.dispose()
        adManager?.destroyAds()
        if (!getPreferences().isPurchased.get() && remoteConfigWrapper.isInterOnStartShown()) {
            (findCachedView(R.id.viewSwitcher) as ViewSwitcher?)?.displayedChild = 1
            val letter = findCachedView(R.id.splashAnimation) as ImageView
            splashAnimator.attachImageView(letter)
            // Ticks once a second until the configured timeout, emitting once the start interstitial is loaded
            Observable.interval(1L, TimeUnit.SECONDS)
                    .skip(1L)
                    .take(remoteConfigWrapper.getInterOnStartTimeout() - 1L)
                    .withLatestFrom(adManager!!.getInterstitialActions().distinctUntilChanged().filter { action -> action.isLoaded },
                            BiFunction<Long, AdController.AdLoadAction, AdController.AdLoadAction> { _, action -> action })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AdLoadObserver(this))
        } else {
            hideSplash(false)
        }

    }

    fun hideSplash(adLoaded: Boolean) {
        // Disposing here stops the splash timer, so after onNext hides the splash, onComplete no
        // longer arrives to hide it again.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }

        splashAnimator.reset()

        (findCachedView(R.id.splashLayer) as ConstraintLayout?)?.also {
            it.clearAnimation()
        } ?: return

        (findCachedView(R.id.viewSwitcher) as ViewSwitcher?)?.displayedChild = 0

        if (adLoaded) {
            adManager?.showInterDialog()
        } else {
            adManager?.destroyAds()
        }
    }

    fun emitGoBack() {
        // The timestamp makes each press differ from the previous one, so distinctUntilChanged
        // keeps repeated presses.
        goBackSubject.onNext(System.currentTimeMillis())
    }

    private fun completeSubjects() {
        picIdSubject.onComplete()
        fragmentSubject.onComplete()
        dialogSubject.onComplete()
        popoverSubject.onComplete()
        goBackSubject.onComplete()
        intentHandledSubject.onComplete()
        imageClickSubject.onComplete()
    }

    private var viewCache : HashMap<Int, View?>? = null

    // Looks views up once and keeps them by id
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        // A null lookup is stored but retried on every call, because null counts as a miss. Found
        // views are kept for the activity's lifetime.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    inner class ShowFragmentAction(val fragment: BaseFragment, val replace: Boolean) {
        private val createdAt: Long

        init {
            createdAt = System.currentTimeMillis()
        }

        override fun equals(o: Any?): Boolean {
            if (o !is ShowFragmentAction) return false
            // Two requests for the same fragment class and mode made in the same millisecond
            // compare equal and are collapsed into one.
            return o.fragment.javaClass.simpleName == fragment.javaClass.simpleName &&
                    o.replace == replace &&
                    o.createdAt == createdAt
        }

        override fun hashCode(): Int {
            return (javaClass.simpleName +
                    fragment.javaClass.simpleName +
                    replace.toString() +
                    createdAt.toString()).hashCode()
        }
    }

    companion object {

        /**
         * Stores the splash timer subscription so dismiss and hideSplash can dispose it.
         */
        fun setDisposable(mainActivity: MainActivity, d: Disposable) {
            mainActivity.disposable = d
        }

    }
}
