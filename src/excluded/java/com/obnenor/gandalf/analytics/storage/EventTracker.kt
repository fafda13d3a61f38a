/*
 * Queues analytics events in memory, persists them through AnalyticsStorage and uploads them to
 * the API one request per model. Each track method builds an event, appends it to the EventsMap
 * under its enum key, and calls syncEvents. syncEvents saves the map and asks AuthManager for a
 * token before sendPendingEvents starts a round of uploads. When a request completes, its model
 * leaves pendingModels; a successful store removes the sent events and syncs again, and an
 * invalid-token error drops the token and retries. While any model of a round is still in
 * pendingModels, no new round can start.
 */
package com.obnenor.gandalf.analytics.storage

import android.annotation.SuppressLint
import com.obnenor.gandalf.analytics.events.AdsImpressionEvent
import com.obnenor.gandalf.analytics.events.ApplovinImpressionData
import com.obnenor.gandalf.analytics.events.CampaignImpressionEvent
import com.obnenor.gandalf.analytics.events.CustomSessionEvent
import com.obnenor.gandalf.analytics.events.EventsMap
import com.obnenor.gandalf.analytics.events.ImpressionData
import com.obnenor.gandalf.analytics.events.ImpressionFailEvent
import com.obnenor.gandalf.analytics.events.InvalidNativeElementEvent
import com.obnenor.gandalf.analytics.events.ProductPurchaseEvent
import com.obnenor.gandalf.analytics.events.SimpleAnalyticsEvent
import com.obnenor.gandalf.analytics.events.StartEndSessionEvent
import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.api.ApiClient
import com.obnenor.gandalf.api.AuthManager
import com.obnenor.gandalf.api.PayloadFactory
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.network.model.ErrorResponse
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.StoreResponse
import com.obnenor.gandalf.network.model.invalidTokenError
import com.obnenor.gandalf.session.ActivityLifecycleTracker
import com.obnenor.gandalf.utils.GandalfLogger
import com.obnenor.gandalf.utils.device.currentTimestamp
import com.obnenor.gandalf.utils.device.fromJsonString
import com.obnenor.gandalf.utils.device.subscribeUnit
import com.google.gson.Gson
import retrofit2.HttpException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class EventTracker(
    client: ApiClient,
    private val authManager: AuthManager,
    private val storage: AnalyticsStorage,
    sessionManager: ActivityLifecycleTracker
) {

    /**
     * Keys for session-level events; each key names the bucket that the event is appended under in
     * the EventsMap.
     */
    enum class SessionEventType(val key: String) {
        APP_LAUNCH("AppLaunch"),
        INVALID_NATIVE_ELEMENT("InvalidNativeElement"),
        SESSION_EVENT("SessionEvent"),
        SESSION_START_END("StartEndSession")
    }

    /**
     * Keys for impression and purchase events; trackImpression chooses the builder from the type,
     * and the key names the bucket.
     */
    enum class EventType(val key: String) {
        IMPRESSION("Impression"),
        ADS_IMPRESSION("AdsImpression"),
        APPLOVIN_ADS_IMPRESSION("ApplovinAdsImpression"),
        IMPRESSION_FAIL("ImpressionFail"),
        TRIAL_ACTIVATION("TrialActivation"),
        PAID_SUBSCRIPTION_ACTIVATION("PaidSubscriptionActivation"),
        IN_APP("inApps"),
        CLICK("Click"),
        ADS_CLICK("AdsClick");
    }

    /**
     * Read on every upload, so assigning a new client affects requests from then on.
     */
    var apiClient: ApiClient = client
    /**
     * Both status fields are copied as strings into each event when it is built, so changing them
     * later does not alter events already queued.
     */
    var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE
    var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED

    /**
     * Volatile so that a reassignment is seen across threads; only init reassigns it here.
     */
    @Volatile
    private var events: EventsMap = EventsMap()
    /**
     * Stays 0 until updateSessionStartTime runs; trackSessionStart reports it as the session's
     * start.
     */
    private var sessionStartTime: Long = 0L

    @Volatile
    private var pendingModels: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    private var sessionId: String = ""

    init {
        // Restores the events saved by an earlier run; a null load falls back to an empty map.
        events = storage.loadEvents() ?: EventsMap()
        // Hands startSession to the lifecycle tracker through subscribeUnit; startSession sets a
        // new sessionId and records a sessionStart event.
        sessionManager.subscribeUnit { startSession() }
    }

    fun trackInvalidNativeElement(name: String, details: Set<String>?) {
        val event = InvalidNativeElementEvent(
            elementName = name,
            invalidAttributes = details?.toList()
        )
        events.append(SessionEventType.INVALID_NATIVE_ELEMENT.key, event)
        syncEvents()
    }

    /**
     * Call updateSessionStartTime first: with the start stamped at 1000 and this call made at
     * 5000, the event carries start 1000 and end 5000, and without it the start is 0.
     */
    fun trackSessionStart() {
        addStartEndSessionEvent()
    }

    fun updateSessionStartTime() {
        sessionStartTime = currentTimestamp()
    }

    fun flushEvents() {
        syncEvents()
    }

    fun trackImpression(event: EventType, impression: Impression, params: Map<String, Any>?) {
        // Any type not matched by an earlier branch, such as IMPRESSION, CLICK or ADS_CLICK, is
        // recorded as a campaign impression; for example, CLICK lands in the "Click" bucket.
        when (event) {
            // Ad impressions
            EventType.ADS_IMPRESSION,
            EventType.APPLOVIN_ADS_IMPRESSION -> addAdsImpressionEvent(event, impression, params)

            // Impression Fail
            EventType.IMPRESSION_FAIL -> {
                // A missing or non-String reason becomes "Unknown", so the fail event always has a
                // reason.
                val reason = params?.get("reason") as? String ?: "Unknown"
                addImpressionFailEvent(event, impression, reason)
            }

            // Product Purchases
            EventType.IN_APP,
            EventType.TRIAL_ACTIVATION,
            EventType.PAID_SUBSCRIPTION_ACTIVATION -> {
                // Purchase types require a ProductInfo under "product_info"; the non-null cast
                // throws if that entry is absent or has another type.
                val productInfo =
                    params?.get("product_info") as ProductInfo
                addProductPurchaseEvent(event, impression, productInfo)
            }

            // Regular Campaign Impressions
            else -> addCampaignImpressionEvent(event, impression)
        }
    }

    fun trackAppLaunch() {
        val event = SimpleAnalyticsEvent(subscriptionState.stringValue, inAppStatus.stringValue)
        events.append(SessionEventType.APP_LAUNCH.key, event)
        syncEvents()
    }

    fun trackSessionEvent(eventName: String, params: Map<String, Any>? = null) {
        val event = CustomSessionEvent(
            name = eventName,
            sessionId = sessionId,
            parameters = params
        )

        events.append(SessionEventType.SESSION_EVENT.key, event)
        syncEvents()
    }

    private fun addImpressionFailEvent(
        eventType: EventType,
        impression: Impression,
        reason: String
    ) {
        val event = ImpressionFailEvent.create(
            impression,
            reason,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        events.append(eventType.key, event)
        syncEvents()
    }

    private fun addProductPurchaseEvent(
        eventType: EventType,
        impression: Impression,
        productInfo: ProductInfo
    ) {
        val event = ProductPurchaseEvent.create(
            impression,
            productInfo,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        events.append(eventType.key, event)
        syncEvents()
    }

    private fun addStartEndSessionEvent() {
        val event = StartEndSessionEvent(
            sessionId = sessionId,
            sessionStart = sessionStartTime,
            sessionEnd = currentTimestamp()
        )

        events.append(SessionEventType.SESSION_START_END.key, event)
        syncEvents()
    }

    /**
     * Synchronized so that the check of pendingModels and its replacement happen as one step, and
     * two token callbacks arriving together cannot both start a round. Example: models A and B are
     * sent; A succeeds and syncs again, but B is still pending, so this returns early; once B
     * completes, the next sync starts a fresh round for whatever is still queued.
     */
    @Synchronized
    private fun sendPendingEvents(authToken: String) {
        // Skip while uploads from a previous run are still in flight
        if (!events.hasEvents || pendingModels.isNotEmpty()) return

        pendingModels = CopyOnWriteArrayList(events.getEventModels())

        pendingModels.forEach { eventModel ->
            val eventsList = events.eventsByModel(eventModel) ?: return@forEach
            sendModelEvents(authToken, eventModel, eventsList)
        }
    }

    /**
     * A fresh random id for each session; session events and start/end events built afterwards
     * carry it.
     */
    private fun startSession() {
        sessionId = UUID.randomUUID().toString()
        trackSessionEvent("sessionStart")
    }

    private fun handleSendError(
        payload: JSONRPCPayload,
        authToken: String,
        error: Throwable
    ) {
        // Failures other than HTTP errors are only logged, and the events stay queued for a later
        // sync.
        if (error !is HttpException) {
            GandalfLogger.error("Failed to track events.", error)
            return
        }

        // Reading the error body consumes it, so it is read once and reused for both the token
        // check and the log line.
        val errorBody = error.response()?.errorBody()?.string()
        if (errorBody != null) {
            val errorResponse = fromJsonString(
                Gson(),
                errorBody,
                ErrorResponse::class.java
            )

            // The token was rejected: drop it and retry with a fresh one
            if (errorResponse?.invalidTokenError == true) {
                authManager.invalidateToken(authToken)
                syncEvents()
                return
            }
        }

        // Any other HTTP failure is logged with the raw body and the full payload; the events
        // remain queued and nothing is retried here.
        GandalfLogger.warning(
            "Failed to store events. Error: $errorBody. Request payload: ${
                Gson().toJson(
                    payload
                )
            }"
        )
    }

    private fun handleSendResponse(
        response: StoreResponse,
        eventModel: String,
        eventsList: List<Any>
    ) {
        // An unsuccessful response leaves the events queued until the next syncEvents call, made
        // by new tracking or by flushEvents.
        if (response.success) {
            // Removes using the list captured when this request was built.
            events.remove(eventModel, eventsList)
            // Syncing again here lets the model that finishes last start the next round; models
            // that finish earlier find others still pending, so their sync returns early.
            syncEvents()
        }
    }

    // Persists the queued events, then uploads them once a token is available
    private fun syncEvents() {
        // Saving comes before the token fetch, so events are persisted even when the token fetch
        // or the upload fails.
        saveEventsAsync()
        authManager.fetchToken { result: Result<String> ->
            if (result.isSuccess) {
                // A successful result always holds a value, so the non-null assertion holds.
                sendPendingEvents(result.getOrNull()!!)
            } else {
                GandalfLogger.error("Failed to fetch authorization token.", result.exceptionOrNull())
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun sendModelEvents(authToken: String, eventModel: String, eventsList: List<Any>) {
        // One request per model, and the payload bundles all of that model's queued events.
        val payload = PayloadFactory.createStorePayload(model = eventModel, events = eventsList)
        // Both callbacks drop the model from pendingModels before handling the result, because the
        // handlers may call syncEvents, which returns early while any model is still listed.
        apiClient.storeEvents(authToken, payload).subscribeOn(e.a.l0.a.c())
            .observeOn(e.a.b0.c.a.a())
            .subscribe(
                { response ->
                    pendingModels.removeAll(listOf(eventModel))
                    handleSendResponse(response, eventModel, eventsList)
                },
                { error ->
                    pendingModels.removeAll(listOf(eventModel))
                    handleSendError(payload, authToken, error)
                }
            )
    }

    private fun saveEventsAsync() {
        // Writes the current map through storage.saveEvents, which holds the storage instance's
        // lock while it saves.
        e.a.w.p { storage.saveEvents(events) }
            .z(e.a.l0.a.c())
            .s(e.a.b0.c.a.a())
            .u()
    }

    private fun addAdsImpressionEvent(
        eventType: EventType,
        impression: Impression,
        params: Map<String, Any>?
    ) {
        // Both ad types build an AdsImpressionEvent but parse params differently, and null params
        // give null impression data; any other type returns without recording or syncing.
        val event = when (eventType) {
            EventType.ADS_IMPRESSION -> AdsImpressionEvent.create(
                impression,
                params?.let { ImpressionData.createFromMap(it) },
                subscriptionState.stringValue,
                inAppStatus.stringValue
            )
            EventType.APPLOVIN_ADS_IMPRESSION -> AdsImpressionEvent.create(
                impression,
                params?.let { ApplovinImpressionData.createFromMap(it) },
                subscriptionState.stringValue,
                inAppStatus.stringValue
            )
            else -> return
        }
        events.append(eventType.key, event)
        syncEvents()
    }

    private fun addCampaignImpressionEvent(eventType: EventType, impression: Impression) {
        val event = CampaignImpressionEvent.create(
            impression,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        events.append(eventType.key, event)
        syncEvents()
    }
}
