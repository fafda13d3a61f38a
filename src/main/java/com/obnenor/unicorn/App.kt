/*
 * Starts the app in its main process by building the dependency graph, injecting the fields below,
 * and then starting analytics, purchases, the gandalf manager, GDPR consent, sync and season
 * games. The order in onCreate matters: initDagger must run before any injected field is read, and
 * setupRxJava must run before the Rx chains are subscribed. The GDPR, resume and session-start
 * chains and the refreshGames work are held in one CompositeDisposable, which onTerminate
 * disposes. Other components reach this object through getInstance and createServiceComponent.
 */
package com.obnenor.unicorn

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import timber.log.Timber
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.obnenor.unicorn.service.AppGoInBackService
import com.obnenor.unicorn.splash.SplashStateStore
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.CrashlyticsTree
import com.obnenor.unicorn.utils.SubscriptionManager
import com.obnenor.unicorn.utils.inject
import com.obnenor.unicorn.utils.isNotMainProcess
import com.obnenor.unicorn.utils.subscribeWithAction
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import analytics.AnalyticsTracker
import app.artwork.sync.SynchronizationManager
import app.di.AppComponent
import app.di.AppComponentFactory
import app.di.ServiceInjector
import di.ServiceInjectorBuilder
import app.di2.AppModule
import app.di2.AppModule2
import app.gandalf.core.GandalfManager
import app.gdpr.GdprManager
import app.games.SeasonGamesInitializer
import app.platform.AppTrackers
import app.model.RealmManager
import app.monetization.GandalfAnalytics
import app.monetization.PurchaseManager
import app.network2.Environment2
import app.picture.PictureRepository
import app.ui.toSubscriptionState
import revenue.tracking.AnalyticsHub
import revenue.tracking.initAnalytics
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.Single
import io.reactivex.SingleObserver
import sdk.SdkInitializer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

class App : MultiDexApplication() {
    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    lateinit var gandalf: GandalfManager

    @Inject
    lateinit var remoteConfigWrapper: ConfigHolder

    @Inject
    lateinit var gdpr: GdprManager

    @Inject
    lateinit var gandalfAnalytics: GandalfAnalytics

    @Inject
    lateinit var purchaseController: SubscriptionManager

    @Inject
    lateinit var inAppManager: PurchaseManager

    @Inject
    lateinit var appDataModel: PictureRepository

    /**
     * Assigned only in initDagger; the private setter stops other classes from replacing the graph
     * that createServiceComponent builds on.
     */
    lateinit var appComponent: AppComponent
        private set

    @Inject
    lateinit var synchronizationManager: SynchronizationManager

    @Inject
    lateinit var splashStatus: SplashStateStore

    /**
     * Reads AppTrackers on every access, so it relies on AppTrackers.init having run in onCreate
     * before initGandalf and the resume chains use it.
     */
    val sessionTracker get() = AppTrackers.sessionTracker

    @Inject
    lateinit var seasonGameHelper: SeasonGamesInitializer

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    /**
     * Collects the onCreate and refreshGames subscriptions so they can be disposed together in
     * onTerminate.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun initDagger() {
        appComponent = AppComponentFactory
            .builder()
            .appModule(AppModule(this))
            .dataModule(AppModule2(this))
            .build()

        appComponent.injectApp(this)
    }

    private fun initGandalf() {
        // The environment, logging and the current subscription state are set before stop() is
        // called.
        gandalf.apply {
            setEnvironment(Environment2.PROD)
            setLoggingEnabled(false)
            setSubscriptionState(purchaseController.getSubscriptionState())
            stop()
        }

        // The campaigns loader is stopped each time the session tracker emits.
        sessionTracker.subscribeWithAction {
            gandalf.stopCampaignsLoader()
        }

        // A sessionsInterval of 1.5 seconds becomes a threshold of 1500 ms. A null interval leaves
        // the threshold unchanged.
        gandalf.getLimits().sessionsInterval?.also { timeoutSeconds ->
            sessionTracker.setThresholdMillis((timeoutSeconds.toDouble() * 1000).toLong())
        }

        // Each later change in subscription status is passed on, so gandalf does not keep the
        // state read at startup.
        purchaseController.observeSubscriptionStates { subscriptionStatus ->
            gandalf.apply {
                setSubscriptionState(subscriptionStatus.toSubscriptionState())
            }
        }

        // A purchase result carries no price, so the product is queried again to get the price and
        // currency. Only the first product returned is tracked, and nothing is tracked when the
        // list is null or empty.
        purchaseController.observePurchases { purchaseResult ->
            val productId = purchaseResult.productId
            purchaseController.querySubscriptions(listOf(productId)) { queryResult ->
                val product = queryResult.products?.firstOrNull()

                if (product != null) {
                    // A result with no purchase counts as not a trial.
                    val isTrial = purchaseResult.purchase?.isTrial ?: false
                    // Shadows the outer productId with the id of the queried product.
                    val productId = product.id
                    val price = product.priceAmount
                    val currency = product.currency

                    gandalf.trackSubscription(isTrial, productId, price, currency)
                }
            }
        }
    }

    private fun initOneSignal() {
        appComponent.oneSignalInitializer.initialize()
    }

    private fun initTimber() {
        Timber.plant(CrashlyticsTree())
    }

    /**
     * Called from the combineLatest chain at the end of onCreate.
     */
    internal fun onSessionStart() {
        gandalfAnalytics.trackSessionStart()
        analyticsCombiner.trackAppOpened()
    }

    // OnInitializeSDK
    internal fun postInitSDK() {
        // Runs each time GDPR consent changes to granted, as set up in onCreate.
        Timber.i("INIT SDK")
        SdkInitializer.initialize(this)
        analyticsCombiner.onAppForegrounded()
    }

    /**
     * Runs initializeAll off the main thread. The emitted timestamp is only used to signal
     * success, and a throw from initializeAll reaches onError, where it is only logged.
     */
    private fun refreshGames() {
        Single
            .create<Long> {
                seasonGameHelper.initializeAll()
                it.onSuccess(System.currentTimeMillis())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                object : SingleObserver<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // Registering the disposable lets onTerminate cancel the work if it is
                        // still running.
                        compositeDisposable.add(d)
                        Timber.i("refreshGames onSubscribe")
                    }

                    override fun onSuccess(t: Long) {
                        Timber.i("refreshGames onSuccess")
                    }

                    override fun onError(e: Throwable) {
                        Timber.i("refreshGames onError ${e.message}")
                    }
                }
            )
    }

    private fun setupRxJava() {
        // This must be installed before any subscription below can fail. An UndeliverableException is
        // only logged; anything else goes to the thread's uncaught handler, which normally ends the
        // process.
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) {
                Timber.e(e.message)
            } else {
                val currentThread = Thread.currentThread()
                currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, e)
            }
        }
    }

    override fun onCreate() {
        // SafeDK instrumentation hook
        Logger.d("SafeDK|SafeDK: App> Lcom/obnenor/unicorn/App;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        // Every process other than the main one stops here, so none of the setup below runs there.
        if (isNotMainProcess()) {
            return
        }

        initDagger()
        initOneSignal()
        // getInstance returns null until this line has run.
        instance = this
        initTimber()
        setupRxJava()

        inject()

        val configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
            .withLogs()

        YandexMetrica.activate(this, configBuilder.build())
        YandexMetrica.enableActivityAutoTracking(this)
        // The same client id is passed below as appUserId, so both analytics back ends tag events
        // with one user id.
        YandexMetrica.setUserProfileID(rxPreferences.clientId.get())

        AppTrackers.init(this)

        // Forwards the network and campaign from an Adjust attribution, either of which may be
        // null, as user profile traits.
        fun sendAttribution(attribution: AdjustAttribution) {
            val traits = mapOf(
                "network" to attribution.network,
                "campaign" to attribution.campaign
            )

            analyticsCombiner.trackUserProfile(traits)
        }

        AnalyticsHub.initAnalytics(this) {
            debugEnabled = false

            appToken = "YOUR_ADJUST_APP_TOKEN"
            apiKey = "YOUR_API_KEY"

            appUserId = rxPreferences.clientId.get()

            attributionListener = OnAttributionChangedListener { attribution -> sendAttribution(attribution) }
        }

        purchaseController.init()
        inAppManager.start()
        RealmManager.init(this)
        // Placed after purchaseController.init because it reads the current subscription state
        // straight away.
        initGandalf()

        // A consent stored in preferences but not held by the manager is granted again, which can
        // then trigger postInitSDK through the chain below.
        val gdprStatus = rxPreferences.gdprStatus.get()
        if (gdprStatus && gdpr.isGranted().not()) {
            gdpr.grant()
        }

        // distinctUntilChanged and filter mean postInitSDK runs only when the granted value
        // changes to true, never twice in a row for one grant.
        compositeDisposable.add(
            gdpr.observeGranted()
                .distinctUntilChanged()
                .filter { it }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { postInitSDK() }
        )

        // Every resume starts a sync.
        compositeDisposable.add(
            sessionTracker.observeResumes()
                .subscribe {
                    synchronizationManager.sync()
                }
        )

        refreshGames()

        // combineLatest waits until all three sources have emitted once; after that, any emission
        // from any of them, such as a second resume, calls onSessionStart again.
        Observables.combineLatest(
            sessionTracker.observeResumes(),
            analyticsCombiner.returnTimeSubject,
            splashStatus.getState()
        ) { _, _, _ -> }
            .subscribe { onSessionStart() }
            .addTo(compositeDisposable)
    }

    /**
     * Builds a service-scoped injector on top of appComponent, so it must be called only after
     * onCreate has run initDagger.
     */
    fun createServiceComponent(): ServiceInjector {
        return ServiceInjectorBuilder
            .builder()
            .appComponent(appComponent)
            .build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Loads the secondary dex files into this context's class loader before onCreate runs.
        MultiDex.install(this)
    }

    /**
     * Stops sync, ends every subscription held in compositeDisposable, then releases Realm, before
     * the superclass call.
     */
    override fun onTerminate() {
        synchronizationManager.close()
        compositeDisposable.dispose()
        RealmManager.release()
        super.onTerminate()
    }

    companion object {
        private var instance: App? = null

        fun getInstance(): App? = instance
    }

    fun startLocalsScheduler() {
        // The explicit ComponentName targets AppGoInBackService inside this app's own package.
        val intent = Intent(applicationContext, AppGoInBackService::class.java)
        AppGoInBackService.enqueue(applicationContext, intent.setComponent(ComponentName(packageName, AppGoInBackService::class.java.name)))
    }
}
