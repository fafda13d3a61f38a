/*
 * Controls the ad SDKs for one attached activity. It combines the enable flag from setEnabled with
 * GDPR consent: when both are true it starts OpenWrap and AppLovin, and otherwise it releases
 * every ad instance. Banner, interstitial and rewarded objects are built lazily by getters, only
 * while an activity is attached. They share ready-state subjects and loading trackers owned here.
 * When AppLovin's init callback runs, consent is pushed, the initialized state is published, and
 * ads may be pre-cached. Impressions come back through onImpression and are republished and
 * forwarded to analytics.
 */
package com.obnenor.advertizer

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.MainThread
import androidx.preference.PreferenceManager
import timber.log.Timber
import com.pubmatic.sdk.openwrap.core.OpenWrapSDK
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import com.obnenor.advertizer.ads.Banner
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.ads.ImpressionListener
import com.obnenor.advertizer.ads.Interstitial
import com.obnenor.advertizer.ads.Rewarded
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.debug.LoadingEvent
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.obnenor.advertizer.debug.RequestSource
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.pubmatic.sdk.common.models.POBApplicationInfo
import io.reactivex.disposables.CompositeDisposable
import app.gdpr.GdprManager
import io.reactivex.Observable
import java.net.MalformedURLException
import java.net.URL
import revenue.tracking.AdsImpressionData
import revenue.tracking.AnalyticsHub
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * keySet is applied to a fresh AdsKeys once, and the configurator built from it lives for this
 * object's lifetime.
 */
class Advertizer(
    private val app: Application,
    private val isVerboseLogging: Boolean = false,
    keySet: (AdsKeys) -> Unit
): ImpressionListener {

    /**
     * Holds only the subscription made in attachActivity, and detachActivity clears it, so each
     * attach starts a new one.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Has no default, so the combined stream in attachActivity emits nothing until setEnabled has
     * been called at least once.
     */
    private val enabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Lazy, so the first use of GdprManager happens in attachActivity.
     */
    private val gdpr: GdprManager by lazy { GdprManager(app) }
    val configurator = Configurator(AdsKeys().apply(keySet))

    private var activity: Activity? = null

    private var bannerInst: Banner? = null
    private var interInst: Interstitial? = null
    private var rewardedInst: Rewarded? = null
    /**
     * A Rewarded that was still not released after releaseSDK. It is kept until a rewarded request
     * force-releases it, or until a detach finds it released.
     */
    private var lostRewarded: Rewarded? = null

    /**
     * The trackers outlive each ad instance and are passed to every new Interstitial or Rewarded,
     * so observers of loading events stay subscribed across SDK re-inits.
     */
    private val interLoadTracker = LoadingEventTracker()
    private val rewardLoadTracker = LoadingEventTracker()

    //<editor-fold desc="Custom observable">
    private val isInitializedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * A subscriber receives only impressions that arrive after it subscribes.
     */
    private val impressionEventSubject: PublishSubject<AppAdInfo> = PublishSubject.create()
    /**
     * The ad instances receive these subjects and push their readiness into them. A new subscriber
     * gets the latest value, or false if none has been pushed.
     */
    private val rewardedReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val interstitialReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    //</editor-fold>

    init {
        removeLegacyGDPRPrefs()
    }

    //<editor-fold desc="Public methods">
    @MainThread
    fun attachActivity(activity: Activity) {
        Timber.d("[Advertizer] attachActivity: ${activity.javaClass.name}")
        // The previous activity is detached first, so its subscription is cleared and the SDK
        // released before a new subscription is added.
        this.activity?.let(::detachActivity)
        this.activity = activity

        // For example, enabled=true and granted=false gives false, while enabled=false gives false
        // whatever consent is. Nothing is emitted until both sources have emitted.
        val adsEnabledObservable = Observable.combineLatest(
            enabledSubject.distinctUntilChanged(),
            gdpr.observeGranted().distinctUntilChanged()
        ) { enabled, granted ->
            if (enabled) {
                return@combineLatest granted
            } else {
                return@combineLatest false
            }
        }.distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())

        // The final distinctUntilChanged means a repeated true does not re-init the SDK. enableAds
        // always runs before init or release.
        adsEnabledObservable.subscribeBy(
            onError = { Timber.e(it) },
            onNext = { enabled ->
                enableAds(enabled)
                if (enabled) initSDK() else releaseSDK()
            }
        ).addTo(compositeDisposable)
    }

    @MainThread
    fun detachActivity(activity: Activity) {
        Timber.d("[Advertizer] detachActivity: ${activity.javaClass.name}")
        // A detach for an activity that is no longer the current one does nothing.
        if (this.activity != activity) return

        compositeDisposable.clear()
        releaseSDK()
        this.activity = null
        // The reference is dropped only once that instance reports it is released; otherwise it
        // stays across the detach.
        if (lostRewarded?.isReleased == true) {
            lostRewarded = null
        }
    }

    fun setEnabled(enabled: Boolean) {
        enabledSubject.onNext(enabled)
    }

    /**
     * With no activity this returns null and caches nothing, so a later access after attach builds
     * the banner.
     */
    val banner
        get() = if (bannerInst != null) {
            bannerInst
        } else {
            bannerInst = activity?.let { Banner(it, configurator.banner, onInitialized, this) }
            bannerInst
        }

    private val interstitial
        get() = if (interInst != null) {
            interInst
        } else {
            interInst = activity?.let {
                Interstitial(it, configurator.interstitial, interstitialReadySubject, this, interLoadTracker)
            }
            interInst
        }

    private val rewarded
        get() = if (rewardedInst != null || lostRewarded?.isReleased?.not() == true) {
            rewardedInst
        } else {
            rewardedInst = activity?.let {
                Rewarded(it, configurator.rewarded, rewardedReadySubject, this, rewardLoadTracker)
            }
            rewardedInst
        }

    val isInterstitialReady: Boolean
        get() = interstitial?.isAdReady ?: false

    val isRewardedReady: Boolean
        get() = rewarded?.isAdReady ?: false

    /**
     * The subject is a BehaviorSubject, so a subscriber that arrives after initialization gets a
     * value at once. Each later transition to true emits again.
     */
    val onInitialized: Observable<Unit>
        get() = isInitializedSubject.filter { it }.map {}

    fun requestFullScreenAd(type: FullscreenAd.Type, request: FullscreenAd.RequestCallback): FullscreenAd? {
        // The lost instance is force-released before the getter runs, so the rewarded getter
        // builds a fresh Rewarded.
        if (type == FullscreenAd.Type.REWARDED) {
            lostRewarded?.forceRelease()
            lostRewarded = null
        }
        val ad = when (type) {
            FullscreenAd.Type.INTERSTITIAL -> interstitial
            FullscreenAd.Type.REWARDED -> rewarded
        } ?: run {
            Timber.e(IllegalStateException("Illegal state: initialization error."), "[Advertizer] Initialization error while request ${type.shortName}")
            return null
        }
        ad.requestShow(request)

        // After the show request, any pending request on the other type is cancelled. The backing
        // fields are read here, so no instance of the other type is created.
        when (type) {
            FullscreenAd.Type.INTERSTITIAL -> rewardedInst
            FullscreenAd.Type.REWARDED -> interInst
        }?.also {
            if (it.hasPendingRequest) {
                it.cancel(AdsCancel.NEW_REQUEST)
            }
        }
        return ad
    }

    /**
     * These return the subjects themselves, not read-only views.
     */
    fun observeInterstitialAdStatus() = interstitialReadySubject
    fun observeRewardedAdStatus() = rewardedReadySubject

    fun resetSession() {
        interLoadTracker.reset()
        rewardLoadTracker.reset()
    }

    fun observeInterLoadingEvents(): Observable<LoadingEvent> = interLoadTracker.eventSubject
    fun observeRewardLoadingEvent(): Observable<LoadingEvent> = rewardLoadTracker.eventSubject

    fun observeImpressionEvents(): PublishSubject<AppAdInfo> = impressionEventSubject

    /**
     * Does nothing when no activity is attached.
     */
    fun showMediationDebug() {
        activity?.let { AppLovinSdk.getInstance(it).showMediationDebugger() }
    }
    //</editor-fold>

    //<editor-fold desc="Private methods">
    private fun enableAds(enabled: Boolean) {
        configurator.banner.isAllow.set(enabled)
        configurator.interstitial.isAllow.set(enabled)
        configurator.rewarded.isAllow.set(enabled)
    }

    /**
     * Without an activity, nothing starts and the initialized state stays false.
     */
    private fun initSDK() {
        Timber.d("[Advertizer] initSDK")
        activity?.let {
            setupOpenWrapSDK(app)

            AppLovinSdk.getInstance(it).apply {
                mediationProvider = "max"
                configurator.appLovinUserId?.let(this::setUserIdentifier)
                settings.setVerboseLogging(isVerboseLogging)
            }
            AppLovinSdk.initializeSdk(it, initSdkInitializationListener())
        }
    }

    private fun initSdkInitializationListener(): AppLovinSdk.SdkInitializationListener {
        // If the activity was detached before the callback ran, consent and notification are
        // skipped.
        return AppLovinSdk.SdkInitializationListener { sdkConfiguration ->
            activity?.let {
                try {
                    setConsent(gdpr.isGranted())
                } catch (e: Exception) {
                    Timber.e(e, "[Advertizer] ApplovinSdk was not configured properly.")
                } finally {
                    // Runs in finally, so the initialized state is published even when setting
                    // consent throws.
                    notifyInitialized()
                }
            }
        }
    }

    private fun notifyInitialized() {
        isInitializedSubject.onNext(true)
        // The getters create the instances here when needed, so pre-caching happens only if an
        // activity is attached.
        if (configurator.interstitial.isAllowPreCacheOnStart.get()) {
            Timber.d("[Advertizer] Try to preCache inter")
            interstitial?.preCacheAd(RequestSource.START_PRECACHE)
        }
        if (configurator.rewarded.isAllowPreCacheOnStart.get()) {
            Timber.d("[Advertizer] Try to preCache Rewarded")
            rewarded?.preCacheAd(RequestSource.START_PRECACHE)
        }
    }

    private fun releaseSDK() {
        Timber.d("[Advertizer] releaseSDK")
        bannerInst?.release()
        bannerInst = null
        interInst?.release()
        interInst = null
        rewardedInst?.release()
        // An instance that stays unreleased after release() moves to lostRewarded instead of being
        // dropped.
        if (rewardedInst?.isReleased?.not() == true) {
            lostRewarded = rewardedInst
        }
        rewardedInst = null
        isInitializedSubject.onNext(false)
        interLoadTracker.release()
        rewardLoadTracker.release()
    }

    /**
     * Removes three legacy keys from the default preferences on construction. apply() writes them
     * asynchronously.
     */
    private fun removeLegacyGDPRPrefs() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .remove("IABConsent_SubjectToGDPR")
            .remove("IABConsent_ConsentString")
            .remove("IABConsent_LastUpdated")
            .apply()
    }

    private fun setConsent(hasAccess: Boolean) {
        activity?.let {
            AppLovinPrivacySettings.setHasUserConsent(hasAccess, it)
        }
        Timber.d("[Advertizer] setConsent %b", hasAccess)
    }

    private fun setupOpenWrapSDK(context: Context) {
        try {
            // The store URL is built from the package name. A MalformedURLException is only
            // logged, so AppLovin setup still runs.
            OpenWrapSDK.setApplicationInfo(POBApplicationInfo().also {
                it.setStoreURL(URL("https://play.google.com/store/apps/details?id=${context.packageName}"))
            })
        } catch (e: MalformedURLException) {
            Timber.e(e, "[Advertizer] OpenWrapSDK was not initialized.")
        }
    }
    //</editor-fold>

    //<editor-fold desc="ImpressionListener">
    override fun onImpression(info: AppAdInfo) {
        Timber.d("[Advertizer] onImpression type=${info.adFormat} network=${info.networkName}")
        impressionEventSubject.onNext(info)
        trackAdsImpression(info)
    }

    private fun trackAdsImpression(info: AppAdInfo) {
        // The ad format's display name is used for both the unit name and the format, and revenue
        // is always reported in USD.
        AdsImpressionData(
            platform = "AppLovin",
            sourceNetwork = info.networkName,
            adUnitName = info.adFormat.displayName,
            adFormat = info.adFormat.displayName,
            currency = "USD",
            revenue = info.revenueValue
        ).also { data ->
            AnalyticsHub.ImpressionEvents.forwardImpression(data)
        }
    }
    //</editor-fold>
}
