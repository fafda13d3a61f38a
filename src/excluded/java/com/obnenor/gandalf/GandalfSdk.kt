/*
 * Wires persisted settings, campaign selection, spot management, impression bookkeeping, analytics
 * and remote loading together behind one entry point for an Android application. Construction
 * restores state in a fixed order: the cached campaign context first, then bundled asset defaults
 * for whatever the cache left empty, then the persisted subscription, in-app and authorization
 * statuses, and finally a subscription to foreground changes. Remote contexts arrive through the
 * loader listener. Each one is persisted and then replaces most in-memory stores. Public tracking
 * methods find the impression recorded for a campaign type, mark it in the impression manager and
 * send one or more analytics events. start() kicks off remote loading, session timing and spot
 * activation.
 */
package com.obnenor.gandalf

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.obnenor.gandalf.analytics.model.ImpressionDataParam
import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.api.ApiClient
import com.obnenor.gandalf.api.AuthManager
import com.obnenor.gandalf.api.Environment
import com.obnenor.gandalf.counter.CounterStorage
import com.obnenor.gandalf.config.ConfigSource
import com.obnenor.gandalf.config.ConfigStore
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignInAppProduct
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.model.DefaultContentItem
import com.obnenor.gandalf.model.DefaultProduct
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.Limits
import com.obnenor.gandalf.model.childCampaign
import com.obnenor.gandalf.model.isAdsCampaign
import com.obnenor.gandalf.model.nestedCampaignType
import com.obnenor.gandalf.model.supportNestedAdsCampaigns
import com.obnenor.gandalf.model.updateWithName
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.model.config.User
import com.obnenor.gandalf.session.ActivityLifecycleTracker
import com.obnenor.gandalf.session.SessionTracker
import com.obnenor.gandalf.storage.CampaignSelector
import com.obnenor.gandalf.storage.CampaignsContextLoader
import com.obnenor.gandalf.storage.CampaignsContextStore
import com.obnenor.gandalf.storage.ContentGroupHolder
import com.obnenor.gandalf.storage.GandalfConfig
import com.obnenor.gandalf.storage.GeneralPrefs
import com.obnenor.gandalf.storage.ImpressionManager
import com.obnenor.gandalf.storage.lto.LtoCampaignManager
import com.obnenor.gandalf.analytics.storage.AnalyticsStorage
import com.obnenor.gandalf.analytics.storage.EventTracker
import com.obnenor.gandalf.tracking.isImpressionEvent
import com.obnenor.gandalf.utils.GandalfLogger
import com.obnenor.gandalf.utils.InstallId
import com.obnenor.gandalf.utils.device.fromJsonString
import com.obnenor.gandalf.utils.device.getPreferences
import com.obnenor.gandalf.utils.device.readAsset
import com.google.gson.Gson
import e.a.w

/**
 * A null userId falls back to a generated install id, and defaultConfig names the asset that
 * loadCampaignsFromAssets reads. Every public method assumes the init block has finished, because
 * the lateinit components are only assigned there.
 */
@Suppress("TooManyFunctions")
public class GandalfSdk(
    private val androidApp: Application,
    private val applicationName: String,
    private val defaultConfig: String,
    private val userId: String?,
) {
    /**
     * Makes start() run its body once. setEnvironment also checks it, so a remote reload happens
     * only after start().
     */
    private var started = false
    /**
     * Non-null only between a foreground and a background transition, and cleared on unregister
     * even when unregistering throws.
     */
    private var packageReceiver: BroadcastReceiver? = null

    /**
     * All four are assigned in initialize(), which the init block runs first; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var authManager: AuthManager
    private lateinit var config: GandalfConfig
    private lateinit var campaignsLoader: CampaignsContextLoader
    private lateinit var analyticsTracker: EventTracker

    private var environment: Environment = Environment.PROD
    /**
     * These mirror the last value passed to their setters; the init block restores them from
     * settings.
     */
    private var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE
    private var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED
    private var authorizationStatus: AuthorizationStatus = AuthorizationStatus.UNKNOWN
    private var loggingEnabled = true

    private val featuresStore: ConfigStore = ConfigStore()
    /**
     * Null lists in a parsed context become empty lists, so callers can test isEmpty() without
     * null checks.
     */
    private val CampaignsContext.defaultProductList: List<DefaultProduct> get() = this.defaultProducts ?: emptyList()
    private val CampaignsContext.spotContentList: List<DefaultContentItem> get() = defaultContent ?: emptyList()

    /** Shared settings storage. */
    private val settingsLazy = lazy { GeneralPrefs(androidApp, getPreferences(androidApp)) }

    /** Store used to save purchased products information. */
    private val impressionsLazy = lazy {
        // Creating this also creates the session tracker and the lifecycle tracker through their
        // getters, so those lazies may be triggered indirectly.
        ImpressionManager(
            getSessionTimer(),
            getActiveStateProvider(),
            getSettings(),
            CounterStorage(androidApp)
        )
    }

    /** Component used to select active campaigns. */
    private val campaignsLazy = lazy {
        // Depends on the impression and spot lazies, so whichever getCampaignsStore() call comes
        // first also builds both of them.
        CampaignSelector(
            androidApp,
            getImpressionsProvider(),
            getSpotsStore(),
            getSettings(),
            getActiveStateProvider()
        )
    }

    /** Component used to save campaigns to local storage. */
    private val contextStorageLazy = lazy {
        CampaignsContextStore(androidApp)
    }

    /** Component used to manage spots and their content. */
    private val spotsLazy = lazy {
        LtoCampaignManager(
            androidApp,
            getSessionTimer(), // session provider
            getImpressionsProvider() // impressions provider
        )
    }

    /**
     * A null result from getContentGroups() means nothing was set yet; initialize() relies on that
     * to decide whether asset content may fill it.
     */
    private val contentStore = ContentGroupHolder()

    private val activeStateLazy = lazy {
        ActivityLifecycleTracker(androidApp)
    }

    private val sessionLazy = lazy {
        SessionTracker(
            getSettings(),
            getActiveStateProvider(),
        )
    }

    /**
     * Maps an event name to the parameter keys allowed for it; warnInvalidNativeElement checks
     * requests against it.
     */
    private var nativeElements: Map<String, List<String>> = mapOf()
    /**
     * Backs inAppProducts; every remote context replaces it, even with an empty list.
     */
    private var defaultProducts: List<DefaultProduct> = listOf()

    private fun getSpotsStore() = spotsLazy.value

    /**
     * Kotlin runs initializers in textual order, so this block must follow every property it uses.
     * Moved higher, the lazies would still be null, and nativeElements and defaultProducts would
     * be reset to empty after initialize() filled them. initialize() must also precede the status
     * setters, because they call analyticsTracker.
     */
    init {
        initialize()
        setSubscriptionState(SubscriptionState.fromValue(getSettings().getSubscriptionState()))
        setInAppStatus(InAppStatus.fromValue(getSettings().getInAppStatus()))
        setAuthorizationStatus(AuthorizationStatus.fromValue(getSettings().getAuthorizationStatus()))
        // Runs after the stored in-app status is restored, so it can only upgrade that status to
        // PURCHASED when purchased products exist.
        checkInAppPurchased()
        observeActiveState()
    }

    private fun getSessionTimer() = sessionLazy.value

    private fun getActiveStateProvider() = activeStateLazy.value

    private fun initialize() {
        val app = com.obnenor.gandalf.model.config.Application(androidApp, getSettings(), applicationName)
        // firstLaunch below is true when the first installed version equals the current version.
        val appUserId = userId ?: InstallId(getSettings()).id
        val firstLaunch = app.firstInstalledVersion == app.version
        val user = User(appUserId, firstLaunch, getSettings())
        // Read from settings, so an environment chosen by setEnvironment in an earlier run is
        // reused here.
        val environment = getEnvironment()
        val apiClient = ApiClient(environment)
        config = GandalfConfig(androidApp, app, user, isOnboarded())
        authManager = AuthManager(apiClient, getSettings(), config, getSessionTimer())

        // The cached context wins over bundled defaults: everything it supplies is applied first,
        // and the asset step below only fills gaps.
        val cachedContext = getContextStorage().readContext()

        if (cachedContext != null) {
            getCampaignsStore().setLimits(cachedContext.limits ?: Limits.empty())
            getCampaignsStore().setCampaigns(cachedContext.campaigns)
            getSpotsStore().setSpots(cachedContext.spots)
            nativeElements = cachedContext.nativeElements
            defaultProducts = cachedContext.defaultProductList
            contentStore.setContentGroups(cachedContext.content)
            featuresStore.setValues(cachedContext.features)
        }

        val assetsContext = loadCampaignsFromAssets()

        // Default campaigns and default spot content always come from assets. Limits, spots,
        // native elements, default products and content come from assets only when still empty
        // after the cache. For example, a cache with empty limits leaves getLimits().isEmpty()
        // true, so the asset limits are used.
        if (assetsContext != null) {
            getCampaignsStore().setDefaultCampaigns(assetsContext.campaigns ?: emptyList())
            if (getCampaignsStore().getLimits().isEmpty()) {
                getCampaignsStore().setLimits(assetsContext.limits ?: Limits.empty())
            }
            getSpotsStore().setDefaultContent(assetsContext.spotContentList)
            if (getSpotsStore().getSpots().isEmpty()) {
                getSpotsStore().setSpots(assetsContext.spots)
            }

            if (nativeElements.isEmpty()) {
                nativeElements = assetsContext.nativeElements
            }

            if (defaultProducts.isEmpty()) {
                defaultProducts = assetsContext.defaultProductList
            }

            if (contentStore.getContentGroups() == null) {
                contentStore.setContentGroups(assetsContext.content)
            }

            // Asset features go to setDefaults, while cached and remote features go to setValues.
            featuresStore.setDefaults(assetsContext.features)
        }

        val storage = AnalyticsStorage(androidApp)
        analyticsTracker = EventTracker(apiClient, getAuthManager(), storage, getActiveStateProvider())
        campaignsLoader = CampaignsContextLoader(apiClient, getAuthManager(), getSessionTimer(), user)
        // Runs for every remote context. It persists the context, then replaces campaigns, spots,
        // default products, content and features outright. Limits and native elements change only
        // when the new ones are non-empty, so a response without them keeps the earlier values.
        campaignsLoader.listener = { context ->
            loadCampaigns(context)
            getCampaignsStore().setCampaigns(context.campaigns)
            val limits = context.limits
            if (limits != null && !limits.isEmpty()) {
                getCampaignsStore().setLimits(limits)
            }
            getSpotsStore().setSpots(context.spots)
            if (context.nativeElements.isNotEmpty()) {
                nativeElements = context.nativeElements
            }
            defaultProducts = context.defaultProductList
            contentStore.setContentGroups(context.content)
            featuresStore.setValues(context.features)
        }
    }

    /**
     * When readAsset yields null, nothing is parsed and null is returned, which skips the asset
     * branch of initialize().
     */
    private fun loadCampaignsFromAssets(): CampaignsContext? {
        val assets = androidApp.assets
        val json = readAsset(assets, defaultConfig)
        return json?.let { Gson().fromJsonString(it, CampaignsContext::class.java) }
    }

    @SuppressLint("CheckResult")
    private fun observeActiveState() {
        // Each emission toggles package receiver registration and pauses or resumes the spots
        // store.
        getActiveStateProvider().getForegroundState()
            .observeOn(e.a.b0.c.a.a())
            .subscribe { isInForeground ->
                if (isInForeground) {
                    onActive()
                } else {
                    onInactive()
                }
            }
    }

    private fun onInactive() {
        unregisterPackageReceiver()
        getSpotsStore().pause()
        analyticsTracker.trackSessionStart()
    }

    /**
     * Package-added broadcasts are therefore received only while the app is in the foreground.
     */
    private fun onActive() {
        registerPackageReceiver()
        getSpotsStore().resume()
        analyticsTracker.updateSessionStartTime()
    }

    /**
     * Only REWARDED_VIDEO is replaced, by the impression manager's preferred type; every other
     * type passes through unchanged.
     */
    private fun resolveCampaignType(type: CampaignType): CampaignType = when (type) {
        CampaignType.REWARDED_VIDEO -> getImpressionsProvider().getPreferredRewardedVideoType()
        else -> type
    }

    /**
     * The campaign, or its child when childName is given, is marked shown before the analytics
     * event is sent.
     */
    private fun trackCampaignClick(
        eventType: EventTracker.EventType,
        type: CampaignType,
        childName: String? = null
    ) {
        getImpressionsProvider().markCampaignShown(type, childName)

        trackCampaignEvent(eventType, type, childName)
    }

    private fun trackCampaignEvent(
        eventType: EventTracker.EventType,
        type: CampaignType,
        childName: String? = null,
        map: Map<String, Any>? = null
    ) {
        // Nothing is sent when no impression is recorded for the type, so tracking calls made
        // before any campaign was found are silently dropped.
        val impression = getImpressionsProvider().getImpression(type) ?: return

        val childCampaign = impression.childCampaign(childName)

        // A child found by childCampaign(childName) reports its own name; when that returns null,
        // the parent campaign name is used.
        val campaignName = childCampaign?.name ?: impression.campaign.name

        sendImpression(impression, eventType, campaignName, map)

        // For impression events each child also gets its own event, so a campaign with two
        // children yields three events.
        if (isImpressionEvent(eventType)) {
            sendChildImpressions(impression, eventType, map)
        }
    }

    private fun sendImpression(
        impression: CampaignImpression,
        eventType: EventTracker.EventType,
        childName: String,
        map: Map<String, Any>?
    ) {
        // A fresh impression is built from the stored one and renamed; the name passed in may be a
        // parent or child campaign name, despite the parameter being called childName.
        val impressionWithChild = getImpressionsProvider().buildImpression(
            impression.campaign,
            impression.isDefaultCampaign,
            impression.eventName,
            impression.parameters
        ).updateWithName(childName)

        this.analyticsTracker.trackImpression(eventType, impressionWithChild, map)
    }

    private fun sendChildImpressions(
        impression: CampaignImpression,
        eventType: EventTracker.EventType,
        map: Map<String, Any>?
    ) {
        // A null childCampaigns returns early, and an empty list sends nothing.
        val childCampaigns = impression.childCampaigns ?: return

        for (child in childCampaigns) {
            sendImpression(impression, eventType, child.name, map)
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; the reference
     * is cleared on both paths, so a later call does nothing.
     */
    private fun unregisterPackageReceiver() {
        (packageReceiver)?.let { receiver ->
            try {
                androidApp.unregisterReceiver(receiver)
                packageReceiver = null
            } catch (exception: IllegalArgumentException) {
                packageReceiver = null
                GandalfLogger.error("Error while unregister receiver", exception)
            }
        }
    }

    private fun registerPackageReceiver() {
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs the package
        // data scheme to match them.
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        filter.addDataScheme("package")

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null) return

                // The scheme-specific part of a package: URI is the installed package name;
                // intents without data are ignored.
                val packageName = intent?.data?.encodedSchemeSpecificPart ?: return
                GandalfLogger.log("New package added: $packageName")
                getSpotsStore().onPackageAdded(packageName)
            }
        }

        // A new receiver is created on each foreground transition, and onInactive unregisters the
        // one stored here.
        androidApp.registerReceiver(receiver, filter)
        packageReceiver = receiver
    }

    public fun flushEvents() {
        this.analyticsTracker.flushEvents()
    }

    public fun getCampaignLimits(): Limits = this.getCampaignsStore().getLimits()

    /**
     * Onboarding is read from the geo-IP flag in settings.
     */
    public fun isOnboarded(): Boolean = getSettings().isGeoIp()

    public fun getAuthManager(): AuthManager = authManager

    /**
     * The field is updated even when the stored value already matches. Otherwise a new ApiClient
     * is shared by auth, analytics and the loader. The choice is then persisted, the token
     * refreshed and, after start(), campaigns reloaded.
     */
    public fun setEnvironment(value: Environment) {
        this.environment = value

        if (getSettings().getEnvironment() == value) {
            return
        } else {
            val apiClient = ApiClient(value)

            getAuthManager().setApiClient(apiClient)
            analyticsTracker.setApiClient(apiClient)
            campaignsLoader.setApiClient(apiClient)

            getSettings().setEnvironment(value)

            // Runs after setApiClient, so the refresh goes through the client for the new
            // environment.
            getAuthManager().refreshToken()

            if (started) {
                loadCampaignsRemote()
            }
        }
    }

    public fun setLoggingEnabled(enabled: Boolean) {
        this.loggingEnabled = enabled
        GandalfLogger.setEnabled(enabled)
    }

    /**
     * Persists the status string and passes the value on to the campaign selector, analytics and
     * spots; the init block also calls it with the stored value.
     */
    public fun setSubscriptionState(value: SubscriptionState) {
        this.subscriptionState = value
        getSettings().setSubscriptionState(value.stringValue)

        getCampaignsStore().setSubscriptionState(value)
        analyticsTracker.setSubscriptionState(value)
        getSpotsStore().setSubscriptionState(value)
    }

    /**
     * Only the purchase paths and checkInAppPurchased change this status.
     */
    private fun setInAppStatus(status: InAppStatus) {
        this.inAppStatus = status

        getSettings().setInAppStatus(status.stringValue)
        getCampaignsStore().setInAppStatus(status)
        analyticsTracker.setInAppStatus(status)
        getSpotsStore().setInAppStatus(status)
    }

    /**
     * Unlike the other two status setters, this one does not notify analyticsTracker.
     */
    public fun setAuthorizationStatus(value: AuthorizationStatus) {
        this.authorizationStatus = value

        getSettings().setAuthorizationStatus(value.stringValue)
        getCampaignsStore().setAuthorizationStatus(value)
        getSpotsStore().setAuthorizationStatus(value)
    }

    /**
     * Reads settings rather than the environment field.
     */
    public fun getEnvironment(): Environment = getSettings().getEnvironment()

    public fun getFeaturesStore(): ConfigSource = this.featuresStore

    public fun trackCustomEvent(event: String, map: Map<String, Any>?) {
        analyticsTracker.trackCustomEvent(event, map)
    }

    /**
     * The trial flag picks TRIAL_ACTIVATION over PAID_SUBSCRIPTION_ACTIVATION. The product id is
     * passed in the child-name slot of trackCampaignEvent, together with product_info parameters.
     */
    public fun trackSubscription(isTrial: Boolean, productId: String, price: String, currency: String) {
        val eventType = if (isTrial) EventTracker.EventType.TRIAL_ACTIVATION
        else EventTracker.EventType.PAID_SUBSCRIPTION_ACTIVATION

        val impressionType = getImpressionsProvider().getPreferredSubscriptionType()

        val parameters = mapOf(
            "product_info" to
                ProductInfo(productId, price, currency)
        )

        // Product bookkeeping happens whether or not the event is sent; the event is dropped when
        // no impression is recorded for the preferred subscription type.
        getImpressionsProvider().addSubscriptionProduct(productId)
        getSpotsStore().onProductPurchased(productId)

        trackCampaignEvent(eventType, impressionType, productId, parameters)
    }

    public fun isProductOwned(product: String): Boolean {
        return getImpressionsProvider().getAllProducts().contains(product)
    }

    /**
     * Prefers a rebuilt copy of the impression already recorded for the campaign's type, even when
     * it came from another Campaign object. Only without one is a new, non-default impression
     * created from the given campaign and event.
     */
    public fun resolveImpression(campaign: Campaign, event: String): Impression {
        val impression = getImpressionsProvider().getImpression(campaign.type)

        if (impression != null) {
            return getImpressionsProvider().buildImpression(
                impression.campaign,
                impression.isDefaultCampaign,
                impression.eventName,
                impression.parameters
            )
        }

        return getImpressionsProvider().createImpression(campaign, false, event)
    }

    /**
     * A miss runs the native-element check. A hit on a default campaign records its type as used
     * on the user.
     */
    public fun findCampaign(
        event: String,
        map: Map<String, Any>? = null
    ): Campaign? {
        val impression = getCampaignsStore().getImpression(event, map)

        if (impression == null) {
            warnInvalidNativeElement(event, map?.keys)
        }

        if (impression != null && impression.isDefaultCampaign) {
            markDefaultCampaignUsed(impression.campaign.type)
        }

        return impression?.campaign
    }

    /**
     * The impression is marked shown before the IMPRESSION event, and that event also goes out for
     * each child campaign.
     */
    public fun trackImpressionOf(type: CampaignType) {
        getImpressionsProvider().markImpressionShown(type)

        trackCampaignEvent(EventTracker.EventType.IMPRESSION, type)
    }

    /**
     * Sets PURCHASED on every call, which persists and broadcasts the status again even when it is
     * already set.
     */
    private fun markPurchased(productId: String) {
        setInAppStatus(InAppStatus.PURCHASED)

        getImpressionsProvider().addPurchasedProduct(productId)
        getSpotsStore().onProductPurchased(productId)
    }

    private fun markDefaultCampaignUsed(type: CampaignType) {
        config.user.addUsedDefaultCampaignType(type.rawValue)
    }

    public fun trackImpressionFailure(type: CampaignType, reason: String) {
        trackCampaignEvent(
            EventTracker.EventType.IMPRESSION_FAIL,
            type,
            map = mapOf("reason" to reason)
        )
    }

    public fun trackClickOf(type: CampaignType) {
        trackCampaignClick(EventTracker.EventType.CLICK, type)
    }

    public fun trackAdsClick(type: CampaignType) {
        // Non-ads types are logged and ignored; REWARDED_VIDEO is then resolved to the preferred
        // type before the click is marked.
        if (!type.isAdsCampaign) {
            GandalfLogger.error("Can't track ads click event. Invalid campaign type: $type")
            return
        }

        val resultType = resolveCampaignType(type)

        trackCampaignClick(EventTracker.EventType.ADS_CLICK, resultType)
    }

    public fun trackAdsImpression(type: CampaignType, data: Map<String, Any>) {
        if (!type.isAdsCampaign) {
            GandalfLogger.error("Can't track ads impression. Invalid campaign type: $type")
            return
        }

        val resultType = resolveCampaignType(type)

        // Only the presence of the AD_UNIT_ID key matters, not its value; with the key present the
        // APPLOVIN event type is used, otherwise ADS_IMPRESSION.
        val appLovinMaxId = data.containsKey(ImpressionDataParam.AD_UNIT_ID.key)
        val eventType = if (appLovinMaxId) {
            EventTracker.EventType.APPLOVIN_ADS_IMPRESSION
        } else {
            EventTracker.EventType.ADS_IMPRESSION
        }

        // Types that support nested campaigns mark only the child as shown and send a single event
        // for it, without the parent or sibling events of trackCampaignEvent.
        if (resultType.supportNestedAdsCampaigns) {
            getImpressionsProvider().markChildCampaignShown(resultType)

            trackNestedImpression(resultType, eventType, data)
        } else {
            getImpressionsProvider().markImpressionShown(resultType)

            trackCampaignEvent(eventType, resultType, map = data)
        }
    }

    private fun trackNestedImpression(
        type: CampaignType,
        eventType: EventTracker.EventType,
        parameters: Map<String, Any>
    ) {
        val impression = getImpressionsProvider().getImpression(type) ?: return

        // The child name comes from the impression manager, not the caller. Both it and the type's
        // nestedCampaignType must resolve, or the error is logged and nothing is sent.
        val childName = getImpressionsProvider().getChildCampaignName(type)
        val childCampaign = impression.childCampaign(childName)

        val campaignName = childCampaign?.name

        val nestedCampaignType = type.nestedCampaignType

        if (campaignName == null || nestedCampaignType == null) {
            GandalfLogger.error(
                "Can't track nested campaign impression event." +
                    " Nested campaign was not found: " +
                    "campaignName=$campaignName, " +
                    "nestedCampaignType=$nestedCampaignType"
            )
            return
        }

        // The nested impression uses the nested type and child name but keeps the parent's default
        // flag, event name and parameters.
        val nestedImpression = getImpressionsProvider().buildNestedImpression(
            nestedCampaignType,
            campaignName,
            impression.isDefaultCampaign,
            impression.eventName,
            impression.parameters
        )

        this.analyticsTracker.trackImpression(eventType, nestedImpression, parameters)
    }

    /**
     * The product id fills the child-name slot, so a child campaign matching it is marked shown
     * and named in the event.
     */
    public fun trackClickWithProduct(type: CampaignType, productId: String) {
        trackCampaignClick(EventTracker.EventType.CLICK, type, productId)
    }

    public fun trackAdsClickWithProduct(type: CampaignType, productId: String) {
        if (!type.isAdsCampaign) {
            GandalfLogger.error("Can't track ads click event. Invalid campaign type: $type")
            return
        }

        val resultType = resolveCampaignType(type)

        trackCampaignClick(EventTracker.EventType.ADS_CLICK, resultType, productId)
    }

    public fun trackInAppPurchase(productId: String, price: String, currency: String) {
        val event = EventTracker.EventType.IN_APP

        // Builds an external impression instead of looking one up, so this event is sent even when
        // no campaign impression is recorded.
        val impression = getImpressionsProvider().createExternalInAppImpression()

        val parameters = mapOf(
            "product_info" to
                ProductInfo(productId, price, currency)
        )

        this.analyticsTracker.trackImpression(event, impression, parameters)

        markPurchased(productId)
    }

    public fun trackInAppPurchaseWithPrice(productId: String, price: String, currency: String) {
        val event = EventTracker.EventType.IN_APP
        // Unlike trackInAppPurchase, this path needs a recorded impression for the preferred
        // in-app type. Without one the event is dropped, but markPurchased still runs.
        val impressionType = getImpressionsProvider().getPreferredInAppType()
        val childName = getImpressionsProvider().getChildCampaignName(impressionType)

        val parameters = mapOf(
            "product_info" to
                ProductInfo(productId, price, currency)
        )

        trackCampaignEvent(event, impressionType, childName, parameters)

        markPurchased(productId)
    }

    public fun trackInAppPurchaseWithPrice(productId: String, price: Double, currency: String) {
        // Java's Double.toString formats the price: 4.99 becomes "4.99", 5.0 becomes "5.0" and
        // 12345678.0 becomes "1.2345678E7".
        trackInAppPurchaseWithPrice(productId, java.lang.Double.toString(price), currency)
    }

    public fun trackSubscription(isTrial: Boolean, productId: String, price: Double, currency: String) {
        // Same formatting as the Double overload of trackInAppPurchaseWithPrice.
        trackSubscription(isTrial, productId, java.lang.Double.toString(price), currency)
    }

    private fun checkInAppPurchased() {
        // Only upgrades: with no purchased products, the stored status is left as it is, including
        // PURCHASED.
        val hasPurchasedProducts = getImpressionsProvider().getPurchasedProducts()
            .isNotEmpty()
        if (hasPurchasedProducts) {
            if (inAppStatus != InAppStatus.PURCHASED) {
                setInAppStatus(InAppStatus.PURCHASED)
            }
        }
    }

    public fun loadCampaignsRemote() {
        // Results reach this class only through the listener set in initialize().
        this.campaignsLoader.startLoading()
    }

    // Persists the received context on a background thread.
    @SuppressLint("CheckResult")
    private fun loadCampaigns(context: CampaignsContext) {
        w.p { getContextStorage().writeContext(context) }
            .z(e.a.l0.a.c())
            .s(e.a.b0.c.a.a())
            .u()
    }

    /**
     * Stays silent when the event is known and the keys are null or a subset of its allowed keys.
     * For example, with "paywall" allowing "a" and "b", keys {"a"} pass, while keys {"c"} or an
     * unknown event name are tracked and logged.
     */
    private fun warnInvalidNativeElement(name: String, keys: Set<String>?) {
        if (nativeElements.containsKey(name)) {
            val existedKeys = nativeElements.getValue(name)
            if (keys == null || existedKeys.containsAll(keys)) {
                return
            }
        }
        analyticsTracker.trackInvalidNativeElement(name, keys)

        GandalfLogger.error("Invalid native element found event=$name params=$keys")
    }

    private fun getSettings() = this.settingsLazy.value

    private fun getImpressionsProvider() = this.impressionsLazy.value

    private fun getCampaignsStore() = this.campaignsLazy.value

    private fun getContextStorage() = this.contextStorageLazy.value

    /**
     * Recomputed from defaultProducts on every read, so it reflects the latest cached, asset or
     * remote list; only products whose type reports isInapp() are kept.
     */
    public val inAppProducts: List<CampaignInAppProduct>
        get() = this.defaultProducts
            .filter { product -> product.type.isInapp() }
            .map {
                CampaignInAppProduct(
                    it.productId,
                    it.productContext,
                    it.type
                )
            }

    /**
     * Later calls return early. Remote loading starts first, followed by the session timer, the
     * first-launch signal to the lifecycle tracker, the launch event and spot activation.
     */
    public fun start() {
        if (this.started) {
            return
        }

        this.started = true

        loadCampaignsRemote()
        getSessionTimer().start()
        getActiveStateProvider().emitFirstLaunch()

        analyticsTracker.trackAppLaunch()
        getSpotsStore().activate()
    }
}
