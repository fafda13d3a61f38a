/*
 * Records analytics events for ad and campaign impressions, purchases, sessions, invalid native
 * elements and app launches, and sends them to a server in batches. Each track call appends an
 * event to the shared EventsMap and calls requestFlush. requestFlush saves the map off the calling
 * thread, fetches a token, and sends one request per model unless earlier requests are still
 * pending. A successful response drops the sent events and flushes again. An invalid-token error
 * revalidates the token and retries, and other failures are only logged.
 */
package analytics2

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
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.network.model.ErrorResponse
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.StoreResponse
import com.obnenor.gandalf.network.model.getInvalidTokenError
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.obnenor.gandalf.analytics.storage.AnalyticsStorage as AnalyticsContext
import app.core.utils.warning
import app.core.utils.Logger2
import app.network2.ApiClient
import app.network2.PayloadFactory
import app.network2.TokenManager
import retrofit2.HttpException
import session.SessionManager
import app.campaign.mapper.SessionListeners
import app.campaign.mapper.currentUnixTime
import app.campaign.mapper.fromJsonOrNull
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class AnalyticsTracker(
    client: ApiClient,
    private val authManager: TokenManager,
    private val storage: AnalyticsContext,
    sessionManager: SessionManager,
) {
    var client: ApiClient = client
    /**
     * Holds every unsent event, grouped by key. It starts from what storage returns, or empty when
     * that is null, and is written by all track methods and the response handlers.
     */
    @Volatile
    private var events: EventsMap = storage.loadEvents() ?: EventsMap()
    /**
     * Models whose requests are still in flight. While this is non-empty, sendPendingEvents starts
     * no new batch, and each entry is removed when its request succeeds or fails.
     */
    @Volatile
    private var pendingModels: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * Impression, purchase and app-launch events copy these as strings when they are created, so a
     * change only affects later events.
     */
    var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE
    var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED

    private var sessionId: String = ""
    /**
     * Stays 0 until resetSessionTime runs. trackSessionStartEnd reports it as the start time.
     */
    private var sessionStartTime: Long = 0L

    init {
        // On each session start, a new id is made and a "sessionStart" session event is recorded
        // under it.
        SessionListeners.onSessionStart(sessionManager) {
            runStartSession()
        }
    }

    /**
     * Each key is the group name under which the events of that type sit in EventsMap.
     */
    enum class ImpressionType(val key: String) {
        IMPRESSION("Impression"),
        ADS_IMPRESSION("AdsImpression"),
        APPLOVIN_ADS_IMPRESSION("ApplovinAdsImpression"),
        IMPRESSION_FAIL("ImpressionFail"),
        TRIAL_ACTIVATION("TrialActivation"),
        PAID_SUBSCRIPTION_ACTIVATION("PaidSubscriptionActivation"),
        IN_APP("inApps"),
        CLICK("Click"),
        ADS_CLICK("AdsClick")
    }

    enum class EventKey(val key: String) {
        APP_LAUNCH("AppLaunch"),
        INVALID_NATIVE_ELEMENT("InvalidNativeElement"),
        SESSION_EVENT("SessionEvent"),
        SESSION_START_END("StartEndSession")
    }

    private fun runStartSession() {
        startSession()
    }

    private fun startSession() {
        // The id is set before tracking, so the "sessionStart" event already carries the new
        // session id.
        sessionId = UUID.randomUUID().toString();
        trackSessionEvent("sessionStart")
    }

    private fun trackAdsImpression(
        type: ImpressionType,
        impression: Impression,
        data: Map<String, Any>?
    ) {
        // Only the two ad types build an event. Any other type returns without recording or
        // flushing.
        val eventClass = when (type) {
            ImpressionType.ADS_IMPRESSION -> AdsImpressionEvent.create(
                impression,
                data?.let { ImpressionData.createFromMap(it) },
                subscriptionState.stringValue,
                inAppStatus.stringValue
            )
            ImpressionType.APPLOVIN_ADS_IMPRESSION -> AdsImpressionEvent.create(
                impression,
                data?.let { ApplovinImpressionData.createFromMap(it) },
                subscriptionState.stringValue,
                inAppStatus.stringValue
            )
            else -> return
        }

        events.append(type.key, eventClass)
        requestFlush()
    }

    private fun trackImpressionFail(
        type: ImpressionType,
        impression: Impression,
        reason: String
    ) {
        val eventClass = ImpressionFailEvent.create(
            impression,
            reason,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )

        events.append(type.key, eventClass)
        requestFlush()
    }

    private fun trackCampaignImpression(type: ImpressionType, impression: Impression) {
        val eventClass = CampaignImpressionEvent.create(
            impression,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )

        events.append(type.key, eventClass)
        requestFlush()
    }

    private fun trackProductPurchase(
        type: ImpressionType,
        impression: Impression,
        productInfo: ProductInfo
    ) {
        val eventClass = ProductPurchaseEvent.create(
            impression,
            productInfo,
            subscriptionState.stringValue,
            inAppStatus.stringValue
        )
        events.append(type.key, eventClass)
        requestFlush()
    }

    private fun trackSessionStartEnd() {
        // Sends the start time last stored by resetSessionTime together with the current time as
        // the end, as one event.
        val event = StartEndSessionEvent(sessionId, sessionStartTime, currentUnixTime())
        events.append(EventKey.SESSION_START_END.key, event)
        requestFlush()
    }

    fun trackSessionEvent(eventName: String, params: Map<String, Any>? = null) {
        val eventClass = CustomSessionEvent(eventName, sessionId, params)
        events.append(EventKey.SESSION_EVENT.key, eventClass)
        requestFlush()
    }

    fun trackInvalidNativeElement(name: String, params: Set<String>?) {
        val elementParams = params?.toList()
        val eventClass = InvalidNativeElementEvent(name, elementParams)
        events.append(EventKey.INVALID_NATIVE_ELEMENT.key, eventClass)
        requestFlush()
    }

    /**
     * Records the combined start/end event through trackSessionStartEnd and does not change
     * sessionId.
     */
    fun trackSessionStart() {
        trackSessionStartEnd()
    }

    fun resetSessionTime() {
        sessionStartTime = currentUnixTime()
    }

    fun flushEvents() {
        requestFlush()
    }

    fun trackImpression(
        type: ImpressionType,
        impression: Impression,
        data: Map<String, Any>?
    ) {
        when (type) {
            ImpressionType.ADS_IMPRESSION, ImpressionType.APPLOVIN_ADS_IMPRESSION -> {
                trackAdsImpression(type, impression, data)
            }
            ImpressionType.IMPRESSION_FAIL -> {
                // A missing map, a missing "reason" or a non-string value all give "Unknown".
                val reason = data?.get("reason") as? String ?: "Unknown"
                trackImpressionFail(type, impression, reason)
            }
            ImpressionType.IN_APP, ImpressionType.TRIAL_ACTIVATION, ImpressionType.PAID_SUBSCRIPTION_ACTIVATION -> {
                // Requires data to hold a ProductInfo under "product_info". The cast throws when
                // the value is absent or of another type.
                val productInfo = data?.get("product_info") as ProductInfo
                trackProductPurchase(type, impression, productInfo)
            }
            else -> {
                // IMPRESSION, CLICK and ADS_CLICK all end up here as campaign impression events.
                trackCampaignImpression(type, impression)
            }
        }
    }

    fun trackAppLaunch() {
        val eventClass =
            SimpleAnalyticsEvent(subscriptionState.stringValue, inAppStatus.stringValue)
        events.append(EventKey.APP_LAUNCH.key, eventClass)
        requestFlush()
    }

    @Synchronized
    private fun sendPendingEvents(token: String) {
        // Skip while earlier batches are still being sent
        if (events.hasEvents && !pendingModels.isNotEmpty()) {
            // Takes a snapshot of the model names before any request starts. A fast callback then
            // cannot see an empty list and start a second batch. @Synchronized keeps two
            // concurrent flushes from both passing the check.
            pendingModels = CopyOnWriteArrayList(events.getEventModels())

            pendingModels.forEach { model ->
                events.eventsByModel(model)?.let { modelEvents ->
                    sendModelEvents(token, model, modelEvents)
                }
            }
        }
    }

    private fun requestFlush() {
        persistEventsAsync()

        // Saving has already been started whatever the token outcome. When the token fetch fails,
        // events stay in memory and storage until a later flush.
        authManager.getToken2 { result ->
            result.fold(
                onSuccess = { token -> sendPendingEvents(token) },
                onFailure = { error ->
                    Logger2.error("Failed to fetch authorization token.", error)
                }
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun sendModelEvents(token: String, model: String, objects: List<Any>) {
        // Builds one request per model, holding all events currently stored under that model.
        val requestPayload = PayloadFactory.storePayload(model, objects)

        // The request runs on the IO scheduler and the callbacks on the main thread. The
        // pendingModels updates and event removal happen there.
        client.storeData(token, requestPayload)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> onSendSuccess(model, objects, response) },
                { error -> onSendError(model, requestPayload, token, error) }
            )
    }

    private fun onSendSuccess(
        model: String,
        objects: List<Any>,
        response: StoreResponse
    ) {
        // The model stops blocking new batches even when the response reports no success. In that
        // case its events stay in the map for the next flush.
        pendingModels.removeAll(listOf(model))
        handleStoreResponse(response, model, objects)
    }

    private fun onSendError(
        model: String,
        requestPayload: JSONRPCPayload,
        token: String,
        error: Throwable
    ) {
        pendingModels.removeAll(listOf(model))
        handleSendError(requestPayload, token, error)
    }

    private fun handleStoreResponse(
        response: StoreResponse,
        model: String,
        objects: List<Any>
    ) {
        // Only the exact objects that were sent are removed, so events appended during the request
        // survive. The follow-up flush then sends them.
        if (response.success) {
            events.remove(model, objects)
            requestFlush()
        }
    }

    private fun handleSendError(
        requestPayload: JSONRPCPayload,
        token: String,
        error: Throwable
    ) {
        if (error is HttpException) {
            // Reads the server's error body so it can be checked for an invalid-token error and
            // logged.
            val errorBody = error.response()?.errorBody()?.string()

            val errorResponse = errorBody?.let {
                Gson().fromJsonOrNull(it, ErrorResponse::class.java)
            }

            // On an invalid token, the token is revalidated and the whole flush retried. The
            // unsent events are still in the map.
            if (errorResponse != null && errorResponse.getInvalidTokenError()) {
                authManager.validateToken(token)
                requestFlush()
                return
            }

            // Any other HTTP failure is logged with the body and payload, and the events stay
            // stored for a later flush.
            Logger2.warning(
                "Failed to store events. Error: $errorBody. Request payload: ${
                    Gson().toJson(requestPayload)
                }"
            )
        } else {
            // Failures without an HTTP response are only logged, and the events remain in the map.
            Logger2.error("Failed to track events.", error)
        }
    }

    private fun persistEventsAsync() {
        // Saving runs off the calling thread. A failed save is only logged.
        Single.fromCallable { persistEvents() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ -> },
                { error -> Logger2.error("Failed to save events.", error) }
            )
    }

    private fun persistEvents() {
        // Writes the whole current map, including events still in flight.
        storage.saveEvents(events)
    }
}
