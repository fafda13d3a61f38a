package com.obnenor.unicorn

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import logging.Logger2
import scheduling.AppSchedulers
import threading.UiSchedulers
import com.adjust.sdk.AdjustAttribution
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
import di.DaggerAppComponent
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
import billing.toSubscriptionState
import revenue.tracking.AnalyticsHub
import revenue.init
import errors.ExpectedError
import io.reactivex.Single
import io.reactivex.SingleObserver
import sdk.SdkInitializer
import plugins.RxPlugins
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

    lateinit var appComponent: AppComponent
        private set

    @Inject
    lateinit var synchronizationManager: SynchronizationManager

    @Inject
    lateinit var splashStatus: SplashStateStore

    val sessionTracker get() = AppTrackers.instance.getSessionTracker()

    @Inject
    lateinit var seasonGameHelper: SeasonGamesInitializer

    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker

    private val compositeDisposable = CompositeDisposable()

    private fun initDagger() {
        appComponent = DaggerAppComponent
            .builder()
            .appModule(AppModule(this))
            .appModule2(AppModule2(this))
            .build()

        appComponent.injectApp(this)
    }

    private fun initGandalf() {
        gandalf.apply {
            setEnvironment(Environment2.PROD)
            setLoggingEnabled(false)
            setSubscriptionState(purchaseController.getSubscriptionState())
            stop()
        }

        sessionTracker.subscribeWithAction {
            gandalf.stopCampaignsLoader()
        }

        // The limit is in seconds and the tracker takes milliseconds, so 30 becomes 30000. When
        // the limit is null, the tracker keeps its current threshold.
        gandalf.getLimits().getSessionsInterval()?.also { timeoutSeconds ->
            sessionTracker.setThresholdMillis((timeoutSeconds.toDouble() * 1000).toLong())
        }

        purchaseController.observeSubscriptionStates { subscriptionStatus ->
            gandalf.apply {
                setSubscriptionState(subscriptionStatus.toSubscriptionState())
            }
        }

        purchaseController.observePurchases { purchaseResult ->
            val productId = purchaseResult.productId
            // The product is queried again to get its price and currency. If no product comes
            // back, nothing is tracked.
            purchaseController.querySubscriptions(listOf(productId)) { queryResult ->
                val product = queryResult.products?.firstOrNull()

                if (product != null) {
                    // When the purchase is absent, it is reported as not a trial.
                    val isTrial = purchaseResult.purchase?.isTrial ?: false
                    val productId = product.id
                    val price = product.priceAmount
                    val currency = product.currency

                    gandalf.trackSubscription(isTrial, productId, price, currency)
                }
            }
        }
    }

    private fun initOneSignal() {
        appComponent.getSocialSettings().initialize()
    }

    private fun initTimber() {
        Logger2.appLog.plant(CrashlyticsTree())
    }

    internal fun onSessionStart() {
        gandalfAnalytics.trackSessionStart()
        analyticsCombiner.trackAppOpened()
    }

    // OnInitializeSDK
    internal fun postInitSDK() {
        Logger2.appLog.info("INIT SDK")
        SdkInitializer.initialize(this)
        analyticsCombiner.onAppForegrounded()
    }

    private fun refreshGames() {
        Single
            .create<Long> {
                seasonGameHelper.initializeAll()
                it.onSuccess(System.currentTimeMillis())
            }
            .subscribeOn(AppSchedulers.io())
            .observeOn(AppSchedulers.io())
            .subscribe(
                object : SingleObserver<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is kept so onTerminate can dispose it.
                        compositeDisposable.add(d)
                        Logger2.appLog.info("refreshGames onSubscribe")
                    }

                    override fun onSuccess(t: Long) {
                        Logger2.appLog.info("refreshGames onSuccess")
                    }

                    override fun onError(e: Throwable) {
                        Logger2.appLog.info("refreshGames onError ${e.message}")
                    }
                }
            )
    }

    private fun setupRxJava() {
        // This must be installed before any subscription below can fail. An ExpectedError is only
        // logged; anything else goes to the thread's uncaught handler, which normally ends the
        // process.
        RxPlugins.setErrorHandler { e ->
            if (e is ExpectedError) {
                Logger2.appLog.error(e.message)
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
        // Non-main processes stop here, so DI, analytics and SDK setup run only in the main
        // process, and the injected fields stay uninitialized elsewhere.
        if (isNotMainProcess()) {
            return
        }

        // initDagger must come first: it fills every @Inject field and appComponent, which the
        // calls below read.
        initDagger()
        initOneSignal()
        instance = this
        initTimber()
        setupRxJava()

        inject()

        val configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
            .withLogs()

        YandexMetrica.activate(this, configBuilder.build())
        YandexMetrica.enableActivityAutoTracking(this)
        // The same clientId is sent to AppMetrica here and to the attribution SDK below, so user
        // records match across both.
        YandexMetrica.setUserProfileID(rxPreferences.clientId.get())

        AppTrackers.instance.init(this)

        fun sendAttribution(attribution: AdjustAttribution) {
            val traits = mapOf(
                "network" to attribution.network,
                "campaign" to attribution.campaign
            )

            analyticsCombiner.trackUserProfile(traits)
        }

        AnalyticsHub.init(this) {
            setDebugEnabled(false)

            setAppToken("YOUR_ADJUST_APP_TOKEN")
            setApiKey("YOUR_API_KEY")

            setAppUserId(rxPreferences.clientId.get())

            setAttributionListener { attribution -> sendAttribution(attribution) }
        }

        purchaseController.init()
        inAppManager.start()
        RealmManager.instance.init(this)
        initGandalf()

        // A consent flag saved in preferences is pushed into the GDPR manager at startup if the
        // manager does not already hold it.
        val gdprStatus = rxPreferences.getGDPRStatus.get()
        if (gdprStatus && gdpr.isGranted().not()) {
            gdpr.grant()
        }

        // distinctUntilChanged plus filter run postInitSDK once per change to granted, so a
        // false-to-true-to-false-to-true sequence runs it twice.
        compositeDisposable.add(
            gdpr.observeGranted()
                .distinctUntilChanged()
                .filter { it }
                .subscribeOn(UiSchedulers.mainThread())
                .subscribe { postInitSDK() }
        )

        compositeDisposable.add(
            sessionTracker.observeResumes()
                .subscribe {
                    synchronizationManager.sync()
                }
        )

        refreshGames()

        // combineLatest waits until all three sources have emitted at least once. After that, a
        // new value from any of them, including a splash state change, calls onSessionStart again.
        Observables.combineLatest(
            sessionTracker.observeResumes(),
            analyticsCombiner.returnTimeSubject,
            splashStatus.state
        ) { _, _, _ -> }
            .subscribe { onSessionStart() }
            .addTo(compositeDisposable)
    }

    fun createServiceComponent(): ServiceInjector {
        return ServiceInjectorBuilder
            .builder()
            .appComponent(appComponent)
            .build()
    }

    /**
     * MultiDex must be installed here, before onCreate loads classes from secondary dex files.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        android.support.multidex.MultiDex.install(this)
    }

    /**
     * Subscriptions are disposed before Realm is released, so no callback runs against a released
     * Realm.
     */
    override fun onTerminate() {
        synchronizationManager.close()
        compositeDisposable.dispose()
        RealmManager.instance.release()
        super.onTerminate()
    }

    companion object {
        /**
         * This stays null until the main process finishes the start of onCreate, and it is always
         * null in other processes.
         */
        private var instance: App? = null

        fun getInstance(): App? = instance
    }

    fun startLocalsScheduler() {
        val intent = Intent(applicationContext, AppGoInBackService::class.java)
        AppGoInBackService.enqueue(applicationContext, intent.setComponent(ComponentName(packageName, AppGoInBackService::class.java.name)))
    }
}
