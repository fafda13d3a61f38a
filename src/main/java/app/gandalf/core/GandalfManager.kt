/*
 * Runs campaign selection, impression and purchase tracking, content offers and feature values for
 * the host app, and exposes lookup and tracking calls. Construction calls initialize(), which
 * builds the config and token manager, seeds state from the stored remote context and then from
 * the bundled asset defaults, creates the analytics tracker and context loader, restores saved
 * statuses and subscribes to visibility events. Most collaborators are lazy properties that
 * reference each other, so the first access to one builds its dependencies. Each status setter
 * pushes the same value to storage, the selector, the tracker and the content manager so they stay
 * in step. Tracking calls look up the stored impression for a campaign type and report it, plus
 * nested or child variants.
 */
package app.gandalf.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.campaign.mapper.fromJsonOrNull
import app.campaign.mapper.getVersionName
import app.campaign.mapper.readAssetText
import app.core.utils.Logger2
import app.core.utils.UserIdentity
import app.gandalf.rules.AppConfig
import com.obnenor.gandalf.storage.GeneralPrefs as AppStorage
import app.gandalf.rules.CampaignContextLoader
import app.gandalf.rules.CampaignContextStore
import app.gandalf.rules.CampaignImpressionTracker
import app.gandalf.rules.CampaignSelector
import com.obnenor.gandalf.storage.ContentGroupHolder as ContentStore
import com.obnenor.gandalf.analytics.storage.AnalyticsStorage as AnalyticsContext
import analytics2.AnalyticsTracker
import analytics2.shouldTrackChildCampaigns
import app.core.utils.warning
import com.obnenor.gandalf.analytics.model.ImpressionDataParam
import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignInAppProduct
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.model.DefaultProduct
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.Limits
import com.obnenor.gandalf.model.config.Application as GandalfApplication
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.model.config.User
import com.obnenor.gandalf.model.childCampaign
import com.obnenor.gandalf.model.getNestedCampaignType
import com.obnenor.gandalf.model.getSupportNestedAdsCampaigns
import com.obnenor.gandalf.model.isAdsCampaign
import com.obnenor.gandalf.model.updateWithName
import com.google.gson.Gson
import com.obnenor.gandalf.counter.CounterStorage
import com.obnenor.gandalf.config.ConfigSource as FeatureSettings
import com.obnenor.gandalf.config.ConfigStore as FeatureStore
import io.reactivex.Single
import lto.LtoManager
import app.network2.ApiClient
import app.network2.Environment2 as Environment
import app.network2.TokenManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import session.SessionCounter
import session.SessionManager

/**
 * defaultConfig is the asset path read by loadCachedContext; a null userId makes initialize fall
 * back to the id from UserIdentity.
 */
class GandalfManager(
    androidApp: Application,
    private val applicationName: String,
    private val defaultConfig: String,
    private val userId: String?
) {
    private val application = androidApp

    /**
     * Assigned once in initialize; callers can read it, and setEnvironment swaps its apiClient in
     * place rather than replacing it.
     */
    lateinit var authManager: TokenManager
        private set

    private var environment = Environment.PROD
    private var subscriptionState = SubscriptionState.INACTIVE
    private var inAppStatus = InAppStatus.NEVER_PURCHASED
    private var authorizationStatus = AuthorizationStatus.UNKNOWN
    private var loggingEnabled = true
    /**
     * Makes stop() run its body only once, and tells setEnvironment whether the loader has already
     * been started and so needs restarting.
     */
    private var isStopped = false

    /**
     * These three are assigned in initialize; any call that reaches them before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: AppConfig
    private lateinit var campaignsLoader: CampaignContextLoader
    private lateinit var analyticsTracker: AnalyticsTracker
    private var packageReceiver: BroadcastReceiver? = null
    private val featuresStore = FeatureStore()
    /**
     * Built on first access, which happens inside initialize, with the app's version name.
     */
    private val storage: AppStorage by lazy {
        AppStorage(
            androidApp,
            application.getVersionName()
        )
    }
    private val impressionsManager: CampaignImpressionTracker by lazy {
        CampaignImpressionTracker(
            updateManager,
            activityMonitor,
            storage,
            CounterStorage(application)
        )
    }
    private val campaignsManager: CampaignSelector by lazy {
        CampaignSelector(
            application,
            impressionsManager,
            contentManager,
            storage,
            activityMonitor
        )
    }
    private val campaignsCache: CampaignContextStore by lazy { CampaignContextStore(application) }
    private val contentManager: LtoManager by lazy {
        LtoManager(
            application,
            updateManager,
            impressionsManager
        )
    }
    private val contentStore = ContentStore()
    private val activityMonitor: SessionManager by lazy { SessionManager(application) }
    private val updateManager: SessionCounter by lazy {
        SessionCounter(
            storage,
            activityMonitor
        )
    }

    /**
     * Maps an event name to the parameter keys allowed for it; validateNativeElement checks
     * unmatched events against it.
     */
    private var nativeElements: Map<String, List<String>> = emptyMap()
    private var defaultProducts: List<DefaultProduct> = emptyList()

    /**
     * Keeps only default products whose type reports isInapp. For example, three defaults of which
     * one is in-app give a one-element list holding that product's id, context and type.
     */
    fun getInAppProducts(): List<CampaignInAppProduct> {
        return defaultProducts
            .filter { it.type.isInapp }
            .map { CampaignInAppProduct(it.productId, it.productContext, it.type) }
    }

    /**
     * If the tracker already holds an impression for this campaign's type, a new one is built from
     * that stored impression's own campaign, default flag, event and parameters, so the event
     * argument is ignored. Otherwise a non-default impression is built from the given campaign and
     * event.
     */
    fun getCampaignImpression(
        campaign: Campaign,
        event: String
    ): Impression? {
        val impression = impressionsManager.getImpression(campaign.type)
        if (impression != null) {
            return impressionsManager.createImpression(
                impression.campaign,
                impression.isDefaultCampaign,
                impression.eventName,
                impression.parameters
            )
        }
        return impressionsManager.createImpression(campaign, false, event)
    }

    fun getLimits(): Limits {
        return campaignsManager.limits
    }

    fun isNewUser(): Boolean {
        return storage.isNewUser()
    }

    /**
     * True only when the id is among all product ids the impression tracker has recorded.
     */
    fun hasProduct(product: String): Boolean {
        return impressionsManager.getAllProductIds().contains(product)
    }


    /**
     * Later calls return at once. The first call starts the loader, marks the session counter
     * started, emits first launch, tracks the app launch and refreshes content, in that order.
     */
    fun stop() {
        if (isStopped) return
        isStopped = true

        stopCampaignsLoader()

        updateManager.markStarted()
        activityMonitor.emitFirstLaunch()
        analyticsTracker.trackAppLaunch()
        contentManager.refresh()
    }

    /**
     * The string form is persisted so that initialize can restore it through fromValue on the next
     * launch.
     */
    fun setAuthorizationStatus(value: AuthorizationStatus) {
        authorizationStatus = value
        storage.authorizationStatus = value.stringValue
        campaignsManager.authorizationStatus = value
        contentManager.setAuthorizationStatus(value)
    }

    /**
     * The field is always updated, but nothing is rebuilt when storage already holds this
     * environment. Otherwise one new ApiClient is shared by the token manager, analytics tracker
     * and loader, the environment is stored, and the token manager's storage is cleared.
     */
    fun setEnvironment(value: Environment) {
        environment = value
        if (storage.environment == value) {
            return
        }
        val apiClient = ApiClient(value)
        authManager.apiClient = apiClient
        analyticsTracker.client = apiClient
        campaignsLoader.client = apiClient
        storage.environment = value
        authManager.clearStorage()

        // Before stop() has run, stop() itself starts the loader, so it is restarted here only
        // once stop() has been called.
        if (isStopped) {
            stopCampaignsLoader()
        }
    }

    fun setLoggingEnabled(value: Boolean) {
        loggingEnabled = value
        Logger2.setEnabled(value)
    }

    fun setSubscriptionState(value: SubscriptionState) {
        subscriptionState = value
        storage.subscriptionState = value.stringValue
        campaignsManager.subscriptionState = value
        analyticsTracker.subscriptionState = value
        contentManager.setSubscriptionState(value)
    }

    /**
     * Non-ad types are logged and dropped. REWARDED_VIDEO is replaced by the tracker's preferred
     * rewarded type before reporting.
     */
    fun trackAdsClick(type: CampaignType) {
        if (!type.isAdsCampaign()) {
            Logger2.warning("Can't track ads click event. Invalid campaign type: $type")
            return
        }

        val resolvedType = resolveRewardedType(type)
        trackProductEvent(AnalyticsTracker.ImpressionType.ADS_CLICK, resolvedType, null)
    }

    fun trackAdsImpression(type: CampaignType, data: Map<String, Any>) {
        if (!type.isAdsCampaign()) {
            Logger2.warning("Can't track ads impression. Invalid campaign type: $type")
            return
        }

        val resolvedType = resolveRewardedType(type)
        // The presence of the ad unit id key selects the AppLovin impression type. Data containing
        // that key gives APPLOVIN_ADS_IMPRESSION, and an empty map gives ADS_IMPRESSION.
        val impressionType = if (data.containsKey(ImpressionDataParam.AD_UNIT_ID.key)) {
            AnalyticsTracker.ImpressionType.APPLOVIN_ADS_IMPRESSION
        } else {
            AnalyticsTracker.ImpressionType.ADS_IMPRESSION
        }

        // Types that support nested ad campaigns are recorded as nested and reported under the
        // nested type and child name. Other types are recorded as shown and reported as a plain
        // campaign event, with the ad data passed as parameters.
        if (resolvedType.getSupportNestedAdsCampaigns()) {
            impressionsManager.recordNestedShown(resolvedType)
            trackNestedImpression(resolvedType, impressionType, data)
        } else {
            impressionsManager.recordShown(resolvedType)
            trackCampaignEvent(
                type = impressionType,
                campaignType = resolvedType,
                productId = null,
                params = data
            )
        }
    }

    fun trackAdsClickForProduct(type: CampaignType, productId: String) {
        if (!type.isAdsCampaign()) {
            Logger2.warning("Can't track ads click event. Invalid campaign type: $type")
            return
        }

        val resolvedType = resolveRewardedType(type)
        trackProductEvent(AnalyticsTracker.ImpressionType.ADS_CLICK, resolvedType, productId)
    }

    fun flushEvents() {
        analyticsTracker.flushEvents()
    }

    fun trackClick(type: CampaignType) {
        trackProductEvent(
            impressionType = AnalyticsTracker.ImpressionType.CLICK,
            campaignType = type,
            productId = null
        )
    }

    fun trackEvent(event: String, params: Map<String, Any>?) {
        analyticsTracker.trackSessionEvent(event, params)
    }

    /**
     * Uses an external impression instead of a campaign lookup, so the purchase is reported even
     * when no campaign matched; the purchase is then applied through handlePurchase.
     */
    fun trackInAppPurchase(productId: String, price: String, currency: String) {
        analyticsTracker.trackImpression(
            type = AnalyticsTracker.ImpressionType.IN_APP,
            impression = impressionsManager.buildExternalImpression(),
            data = mapOf("product_info" to ProductInfo(productId, price, currency))
        )

        handlePurchase(productId)
    }

    fun trackImpressionStart(type: CampaignType) {
        impressionsManager.recordShown(type)
        trackCampaignEvent(
            type = AnalyticsTracker.ImpressionType.IMPRESSION,
            campaignType = type,
            productId = null,
            params = null
        )
    }

    fun trackImpressionFail(type: CampaignType, reason: String) {
        trackCampaignEvent(
            type = AnalyticsTracker.ImpressionType.IMPRESSION_FAIL,
            campaignType = type,
            productId = null,
            params = mapOf("reason" to reason)
        )
    }

    /**
     * The price is sent as Double.toString, so 4.99 becomes "4.99" and 5.0 becomes "5.0".
     */
    fun trackPurchase(productId: String, price: Double, currency: String) {
        trackPurchaseRaw(productId, price.toString(), currency)
    }

    fun trackPurchaseRaw(productId: String, price: String, currency: String) {
        // The event is tied to the preferred in-app campaign type. The child campaign is looked up
        // with that type's product id, not with the purchased productId.
        val type = impressionsManager.getPreferredInAppType()
        val payload = mapOf("product_info" to ProductInfo(productId, price, currency))
        trackCampaignEvent(
            type = AnalyticsTracker.ImpressionType.IN_APP,
            campaignType = type,
            productId = impressionsManager.getProductIdFor(type),
            params = payload
        )

        handlePurchase(productId)
    }

    /**
     * Returns null when no impression matches. In that case the event and its parameter keys are
     * checked against nativeElements, and a mismatch is reported. When the match is a default
     * campaign, its type is recorded on the user as used.
     */
    fun getCampaignForEvent(
        event: String,
        params: Map<String, Any>? = null
    ): Campaign? {
        val impression = campaignsManager.findImpression(event, params)
        if (impression == null) {
            validateNativeElement(event, params?.keys)
        }
        if (impression?.isDefaultCampaign == true) {
            markDefaultCampaignUsed(impression.campaign.type)
        }

        return impression?.campaign
    }

    fun trackProductClick(type: CampaignType, productId: String) {
        trackProductEvent(
            impressionType = AnalyticsTracker.ImpressionType.CLICK,
            campaignType = type,
            productId = productId
        )
    }

    fun trackSubscription(isTrial: Boolean, productId: String, price: Double, currency: String) {
        trackSubscriptionActivation(isTrial, productId, price.toString(), currency)
    }

    /**
     * A trial selects TRIAL_ACTIVATION, otherwise PAID_SUBSCRIPTION_ACTIVATION. The product is
     * registered and its content completed before the event is sent to analytics.
     */
    fun trackSubscriptionActivation(
        isTrial: Boolean,
        productId: String,
        price: String,
        currency: String
    ) {
        val impressionType = if (isTrial) {
            AnalyticsTracker.ImpressionType.TRIAL_ACTIVATION
        } else {
            AnalyticsTracker.ImpressionType.PAID_SUBSCRIPTION_ACTIVATION
        }

        val type = impressionsManager.getPreferredSubscriptionType()
        val payload = mapOf("product_info" to ProductInfo(productId, price, currency))

        impressionsManager.addSubscriptionProduct(productId)
        contentManager.completeByProduct(productId)

        trackCampaignEvent(
            type = impressionType,
            campaignType = type,
            productId = productId,
            params = payload
        )
    }

    /**
     * Statements run in dependency order: config before the token manager, context seeding before
     * the loader callback, and the analytics tracker before the status setters that write to it.
     */
    private fun initialize() {
        val app = GandalfApplication(application, storage, applicationName)
        // An explicit userId wins; otherwise the id is resolved from storage through UserIdentity.
        val uid = userId ?: UserIdentity(storage).getUserId()
        // The user counts as new when the first installed version equals the current one.
        val user = User(uid, app.getFirstInstalledVersion() == app.version, storage)
        // Uses the environment persisted in storage, so a switch made through setEnvironment
        // survives a restart.
        val apiClient = ApiClient(getEnvironment())

        config = AppConfig(
            application = application,
            app = app,
            user = user,
            isNewUser = isNewUser()
        )

        authManager = TokenManager(
            apiClient = apiClient,
            storage = storage,
            config = config,
            sessionCounter = updateManager
        )

        // The cached remote context is applied first; the bundled defaults only fill what it left empty.
        campaignsCache.getCampaignsContext()?.let { cachedContext ->
            campaignsManager.limits = cachedContext.limits ?: Limits.empty()
            campaignsManager.overrideCampaigns = cachedContext.campaigns
            contentManager.setSpotNames(cachedContext.spots)
            nativeElements = cachedContext.nativeElements
            defaultProducts = cachedContext.defaultProducts ?: emptyList()
            contentStore.contentGroups = cachedContext.content
            featuresStore.setValues(cachedContext.features)
        }

        // Default campaigns and default content always come from the bundled asset. Limits, spots,
        // native elements and products are taken only where the stored context left them empty,
        // and feature values from here go in as defaults, not values.
        loadCachedContext()?.let { context ->
            campaignsManager.defaultCampaigns = context.campaigns
            if (campaignsManager.limits.isEmpty()) {
                campaignsManager.limits = context.limits ?: Limits.empty()
            }
            contentManager.setContentItems(context.defaultContent ?: emptyList())
            if (contentManager.getSpotNames().isEmpty()) {
                contentManager.setSpotNames(context.spots)
            }
            if (nativeElements.isEmpty()) {
                nativeElements = context.nativeElements
            }

            if (defaultProducts.isEmpty()) {
                defaultProducts = context.defaultProducts ?: emptyList()
            }
            // Content groups are replaced only when null. An empty group set from the stored
            // context is kept.
            if (contentStore.contentGroups == null) {
                contentStore.contentGroups = context.content
            }
            featuresStore.setDefaults(context.features)
        }

        val analyticsContext = AnalyticsContext(application)
        analyticsTracker = AnalyticsTracker(apiClient, authManager, analyticsContext, activityMonitor)
        campaignsLoader = CampaignContextLoader(apiClient, authManager, updateManager, user)

        // Each fresh remote context is saved off the main thread. Campaigns, spots, products,
        // content and features are replaced outright, so a null product list empties
        // defaultProducts. Limits and native elements change only when the new ones are non-empty,
        // so an empty response keeps the previous ones.
        campaignsLoader.onContextReady = { context ->
            saveCampaignsContextAsync(context)
            campaignsManager.overrideCampaigns = context.campaigns
            context.limits?.let { limits ->
                if (!limits.isEmpty()) {
                    campaignsManager.limits = limits
                }
            }
            contentManager.setSpotNames(context.spots)
            if (context.nativeElements.isNotEmpty()) {
                nativeElements = context.nativeElements
            }

            defaultProducts = context.defaultProducts ?: emptyList()
            contentStore.contentGroups = context.content
            featuresStore.setValues(context.features)
        }

        // Restores the persisted statuses through the public setters so every collaborator
        // receives them. This must stay after analyticsTracker is assigned, because the setters
        // write to it.
        setSubscriptionState(SubscriptionState.fromValue(storage.subscriptionState))
        setInAppStatus(InAppStatus.fromValue(storage.inAppStatus))
        setAuthorizationStatus(AuthorizationStatus.fromValue(storage.authorizationStatus))
        // Runs after the stored in-app status is applied, so recorded products can raise it to
        // PURCHASED.
        restoreInAppStatus()
        subscribeToActivity()
    }

    /**
     * Reads the bundled asset named by defaultConfig and parses it with Gson. A null from
     * readAssetText gives null here; otherwise the result is whatever fromJsonOrNull returns.
     */
    private fun loadCachedContext(): CampaignsContext? {
        val json = application.assets.readAssetText(defaultConfig) ?: return null
        return Gson().fromJsonOrNull(json, CampaignsContext::class.java)
    }

    @SuppressLint("CheckResult")
    private fun subscribeToActivity() {
        activityMonitor.getVisibilityEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onActivityChanged(it) }
    }

    /**
     * True goes to handleActive and false to handleInactive.
     */
    private fun onActivityChanged(active: Boolean) {
        if (active) {
            handleActive()
        } else {
            handleInactive()
        }
    }

    /**
     * Removes the package receiver, initializes content and tracks a session start.
     */
    private fun handleInactive() {
        unregisterPackageReceiver()
        contentManager.initialize()
        analyticsTracker.trackSessionStart()
    }

    /**
     * Registers the package receiver, updates offers and resets the session time on the analytics
     * tracker.
     */
    private fun handleActive() {
        registerPackageReceiver()
        contentManager.updateOffers()
        analyticsTracker.resetSessionTime()
    }

    private fun markDefaultCampaignUsed(type: CampaignType) {
        config.user.addUsedDefaultCampaignType(type.rawValue)
    }

    /**
     * Listens for ACTION_PACKAGE_ADDED on the "package" data scheme. The installed package name is
     * the data URI's scheme-specific part, so "package:com.example.app" yields "com.example.app",
     * and content tied to that package is completed.
     */
    private fun registerPackageReceiver() {
        val packageFilter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        packageFilter.addDataScheme("package")
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null) return
                val packageName = intent?.data?.encodedSchemeSpecificPart
                if (packageName == null) return
                Logger2.debug("New package added: $packageName")
                contentManager.completeByPackage(packageName)
            }
        }
        application.registerReceiver(receiver, packageFilter)
        packageReceiver = receiver
    }

    /**
     * Only REWARDED_VIDEO is remapped, to the tracker's preferred rewarded type; every other type
     * passes through unchanged.
     */
    private fun resolveRewardedType(type: CampaignType): CampaignType {
        return when (type) {
            CampaignType.REWARDED_VIDEO -> impressionsManager.getPreferredRewardedType()
            else -> type
        }
    }

    /**
     * Sets the in-app status to PURCHASED, records the product and completes content tied to it.
     */
    private fun handlePurchase(productId: String) {
        setInAppStatus(InAppStatus.PURCHASED)
        impressionsManager.addInAppProduct(productId)
        contentManager.completeByProduct(productId)
    }

    /**
     * Same fan-out as the other status setters: field, persisted string, selector, analytics
     * tracker and content manager.
     */
    private fun setInAppStatus(value: InAppStatus) {
        inAppStatus = value
        storage.inAppStatus = value.stringValue
        campaignsManager.inAppStatus = value
        analyticsTracker.inAppStatus = value
        contentManager.setInAppStatus(value)
    }

    /**
     * Nothing is reported when no impression is stored for the type. The event carries the child
     * campaign's name when the product matches one, else the parent's. For example, product "p1"
     * matching child "c1" reports under "c1". Types that track children then send one more event
     * per child.
     */
    private fun trackCampaignEvent(
        type: AnalyticsTracker.ImpressionType,
        campaignType: CampaignType,
        productId: String?,
        params: Map<String, Any>?
    ) {
        val impression = impressionsManager.getImpression(campaignType) ?: return
        val childCampaign = impression.childCampaign(productId)
        val childName = childCampaign?.name

        trackImpression(impression, type, childName ?: impression.campaign.name, params)
        if (type.shouldTrackChildCampaigns()) {
            trackChildImpressions(impression, type, params)
        }
    }

    /**
     * Builds a fresh impression from the stored one's campaign, default flag, event and
     * parameters, then renames it, so parent and child events differ only by name.
     */
    private fun trackImpression(
        impression: CampaignImpression,
        type: AnalyticsTracker.ImpressionType,
        name: String,
        jsonData: Map<String, Any>?
    ) {
        val impressionModel = impressionsManager.createImpression(
            campaign = impression.campaign,
            isDefault = impression.isDefaultCampaign,
            event = impression.eventName,
            params = impression.parameters
        ).updateWithName(name)

        analyticsTracker.trackImpression(type, impressionModel, jsonData)
    }

    private fun trackChildImpressions(
        impression: CampaignImpression,
        type: AnalyticsTracker.ImpressionType,
        jsonData: Map<String, Any>?
    ) {
        // A null child list sends nothing.
        impression.childCampaigns?.forEach { child ->
            trackImpression(impression, type, child.name, jsonData)
        }
    }

    /**
     * Records the campaign type and product through onPurchase before reporting; plain clicks pass
     * a null product.
     */
    private fun trackProductEvent(
        impressionType: AnalyticsTracker.ImpressionType,
        campaignType: CampaignType,
        productId: String?
    ) {
        impressionsManager.onPurchase(campaignType, productId)

        trackCampaignEvent(impressionType, campaignType, productId, null)
    }

    @SuppressLint("CheckResult")
    private fun saveCampaignsContextAsync(data: CampaignsContext) {
        Single.fromCallable { saveContext(data) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun saveContext(data: CampaignsContext) {
        campaignsCache.saveCampaignsContext(data)
    }

    /**
     * The child name comes from the product id the tracker holds for this type. Both the child
     * name and a nested campaign type are needed, otherwise only a warning is logged.
     */
    private fun trackNestedImpression(
        type: CampaignType,
        impressionType: AnalyticsTracker.ImpressionType,
        jsonData: Map<String, Any>?
    ) {
        val impression = impressionsManager.getImpression(type) ?: return
        val childCampaignName =
            impression.childCampaign(impressionsManager.getProductIdFor(type))?.name
        val nestedType = type.getNestedCampaignType()
        if (childCampaignName != null && nestedType != null) {
            val impressionModel = impressionsManager.createImpressionFor(
                campaignType = nestedType,
                name = childCampaignName,
                isDefault = impression.isDefaultCampaign,
                event = impression.eventName,
                params = impression.parameters
            )
            analyticsTracker.trackImpression(impressionType, impressionModel, jsonData)
        } else {
            Logger2.warning("Can't track nested campaign impression event. Nested campaign was not found: campaignName=$childCampaignName, nestedCampaignType=$nestedType")
        }
    }

    /**
     * Any recorded product ids raise the status to PURCHASED, even when the persisted status says
     * otherwise.
     */
    private fun restoreInAppStatus() {
        val productIds = impressionsManager.getProductIds()
        if (productIds.isNotEmpty() && inAppStatus != InAppStatus.PURCHASED) {
            setInAppStatus(InAppStatus.PURCHASED)
        }
    }

    /**
     * The event is valid when it is a key in nativeElements and every parameter key is in its
     * list; null parameters need only the key. With {"open": ["a","b"]}, params {"a"} pass, while
     * {"a","c"} or an unknown event fail.
     */
    private fun validateNativeElement(name: String, params: Set<String>?) {
        val isValid = nativeElements.containsKey(name) &&
            (params == null || nativeElements.getValue(name).containsAll(params))
        if (!isValid) {
            analyticsTracker.trackInvalidNativeElement(name, params)
            Logger2.warning("Invalid native element found event=$name params=$params")
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The field is cleared in both paths, so a repeat call does nothing.
     */
    private fun unregisterPackageReceiver() {
        packageReceiver?.let {
            try {
                application.unregisterReceiver(it)
                packageReceiver = null
            } catch (e: IllegalArgumentException) {
                packageReceiver = null
                Logger2.error("Error while unregister receiver", e)
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so placing this last
     * ensures featuresStore, contentStore, nativeElements and defaultProducts exist before
     * initialize writes them.
     */
    init {
        initialize()
    }

    /**
     * Delegates to the loader's startLoading; it is called from stop() and from setEnvironment
     * after stop().
     */
    fun stopCampaignsLoader() {
        campaignsLoader.startLoading()
    }

    /**
     * Reads the value persisted in storage, not the in-memory environment field.
     */
    fun getEnvironment(): Environment {
        return storage.environment
    }

    /**
     * Exposes the store that receives defaults from the bundled asset and values from the stored
     * and fresh remote contexts.
     */
    fun getFeatureStore(): FeatureSettings {
        return featuresStore
    }
}
