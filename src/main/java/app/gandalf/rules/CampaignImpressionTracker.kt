/*
 * Keeps the tracking state that campaign rules read: the latest impression request per campaign
 * type, persistent counters for impressions, purchases and events, and in-memory timestamp lists.
 * The constructor clears session-scoped data, clears version-scoped data when the session count is
 * empty, registers a session listener that clears session data again, and runs a one-time counter
 * migration. Callers record an impression first with recordImpression; recordShown,
 * recordNestedShown and onPurchase look it up by type and do nothing without it.
 * createImpressionFor turns the current counts into an Impression snapshot, and the preferred-type
 * getters pick between a plain and an LTO type by their latest recorded show.
 */
package app.gandalf.rules

import app.campaign.mapper.SessionListeners
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.childCampaign
import com.obnenor.gandalf.model.getNestedCampaignType
import session.SessionCounter
import session.SessionManager
import session.isEmptyCount
import com.obnenor.gandalf.counter.ImpressionScope as CounterScope
import com.obnenor.gandalf.counter.CounterStorage
import com.obnenor.gandalf.counter.EventScope as EventCounterScope
import com.obnenor.gandalf.counter.EventCounter as EventCounterStore
import com.obnenor.gandalf.counter.ImpressionCounter
import com.obnenor.gandalf.counter.ClickCounter as PurchaseCounter
import com.obnenor.gandalf.counter.ClickScope as PurchaseCounterScope
import com.obnenor.gandalf.storage.GeneralPrefs as AppStorage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tracks campaign impressions, purchases and event counters.
 * Manages session vs version scope resets.
 */
class CampaignImpressionTracker(
    private val sessionCounter: SessionCounter,
    private val sessionManager: SessionManager,
    private val generalStorage: AppStorage,
    counterStorage: CounterStorage,
) {
    /**
     * Holds only the latest request per type, so getImpression returns whichever request was
     * recorded last for that type.
     */
    private val campaignImpressions = mutableMapOf<CampaignType, CampaignImpression>()
    /**
     * Filled by recordShown and emptied on each session reset; CopyOnWriteArrayList iterates over
     * a snapshot, so filter and lastOrNull are not disturbed by concurrent appends.
     */
    private val impressionHistory = CopyOnWriteArrayList<ImpressionRecord>()
    /**
     * Filled by recordNestedShown, read by getLastShownTime, and cleared with the session
     * counters.
     */
    private val lastShownTimes = CopyOnWriteArrayList<Pair<CampaignType, Long>>()

    // Persistent counters
    private val eventCounter = EventCounterStore(counterStorage)
    /**
     * These counters share one storage but use different keys: the campaign name, the
     * campaign-by-source key, the type's raw value and the source type's raw value. Nested shows
     * also add child campaign names and nested type keys.
     */
    private val campaignCounter = ImpressionCounter(counterStorage)
    private val campaignSourceCounter = ImpressionCounter(counterStorage)
    private val purchaseCounter = PurchaseCounter(counterStorage)
    private val typeCounter = ImpressionCounter(counterStorage)
    private val sourceTypeCounter = ImpressionCounter(counterStorage)

    /**
     * Last non-null product id seen per type in onPurchase; recordNestedShown uses it to choose
     * the child campaign.
     */
    private val productIdsByType = mutableMapOf<CampaignType, String>()

    init {
        initialize()
    }

    /**
     * Session data is cleared on every construction, before the listener is registered, so counts
     * from an earlier process never carry into the new session.
     */
    private fun initialize() {
        resetSessionCounters()

        // Version-scoped counters are cleared only when the session count is empty according to
        // isEmptyCount; otherwise they are kept.
        if (isEmptyCount(sessionCounter.sessionCount())) {
            resetVersionCounters()
        }

        SessionListeners.observe(sessionManager) { resetSessionCounters() }

        // The flag is cleared only after the copy, so if the copy throws, the migration runs again
        // on the next construction.
        if (generalStorage.needsCounterMigration()) {
            copyNestedTypeCounts()
            generalStorage.setNeedsCounterMigration(false)
        }
    }

    /**
     * Clears only the SESSION scope of each of the six counters, together with both in-memory
     * lists; GLOBAL and VERSION counts remain.
     */
    private fun resetSessionCounters() {
        eventCounter.clearCounter(EventCounterScope.SESSION)
        campaignCounter.clearCounter(CounterScope.SESSION)
        campaignSourceCounter.clearCounter(CounterScope.SESSION)
        typeCounter.clearCounter(CounterScope.SESSION)
        sourceTypeCounter.clearCounter(CounterScope.SESSION)
        purchaseCounter.clearCounter(PurchaseCounterScope.SESSION)
        impressionHistory.clear()
        lastShownTimes.clear()
    }

    /**
     * Leaves the in-memory timestamp lists and the SESSION and GLOBAL scopes untouched.
     */
    private fun resetVersionCounters() {
        eventCounter.clearCounter(EventCounterScope.VERSION)
        campaignCounter.clearCounter(CounterScope.VERSION)
        campaignSourceCounter.clearCounter(CounterScope.VERSION)
        typeCounter.clearCounter(CounterScope.VERSION)
        sourceTypeCounter.clearCounter(CounterScope.VERSION)
        purchaseCounter.clearCounter(PurchaseCounterScope.VERSION)
    }

    fun recordImpression(request: CampaignImpression) {
        campaignImpressions[request.campaign.type] = request
    }

    /**
     * The product id is stored even when no impression exists for the type. A null id keeps the
     * earlier one, and the purchase is counted under the campaign name through incrementAll.
     */
    fun onPurchase(type: CampaignType, productId: String?) {
        productId?.let { productIdsByType[type] = it }
        val impression = getImpression(type) ?: return
        val campaignId = impression.campaign.name
        purchaseCounter.incrementAll(campaignId)
    }

    fun recordEvent(event: String) {
        eventCounter.incrementAll(event)
    }

    /**
     * The history record gives getTimeSinceLastImpression and the preferred-type getters their
     * timestamps.
     */
    fun recordShown(type: CampaignType) {
        val impression = getImpression(type) ?: return

        campaignCounter.incrementAll(impression.campaign.name)
        campaignSourceCounter.incrementAll(impression.campaignBySourceKey)
        typeCounter.incrementAll(impression.campaign.type.rawValue)
        sourceTypeCounter.incrementAll(impression.source.type.rawValue)

        impressionHistory.add(ImpressionRecord(impression, System.currentTimeMillis()))
    }

    /**
     * Works on a mutable copy of the stored set and writes the whole set back, so adding an id
     * that is already stored leaves the set unchanged.
     */
    fun addSubscriptionProduct(product: String) {
        val current = generalStorage.getSubscriptionProductIds().toMutableSet()
        current.add(product)
        generalStorage.setSubscriptionProductIds(current)
    }

    fun addInAppProduct(product: String) {
        val current = generalStorage.getInAppProductIds().toMutableSet()
        current.add(product)
        generalStorage.setInAppProductIds(current)
    }

    fun getAllProductIds(): Set<String> =
        generalStorage.getSubscriptionProductIds() + generalStorage.getInAppProductIds()

    fun getPurchaseCount(campaignName: String, counter: PurchaseCounterScope): Int =
        purchaseCounter.getCount(campaignName, counter)

    /**
     * A null type sums the count of every CampaignType raw value, for example INAPP 2 and BANNER 3
     * with all others 0 gives 5. Nested type keys count only if they equal one of those raw
     * values.
     */
    fun getCampaignTypeCount(campaignType: String?, counter: CounterScope): Int {
        if (campaignType == null) {
            return CampaignType.values().sumOf { typeCounter.getCount(it.rawValue, counter) }
        }
        return typeCounter.getCount(campaignType, counter)
    }

    /**
     * The child campaign's name goes into campaignCounter but not campaignSourceCounter. The
     * timestamp is appended even when no child or nested type is found.
     */
    fun recordNestedShown(type: CampaignType) {
        val impression = getImpression(type) ?: return
        val child = impression.childCampaign(getProductIdFor(type))
        child?.name?.let { campaignCounter.incrementAll(it) }
        type.getNestedCampaignType()?.let { typeCounter.incrementAll(it) }
        lastShownTimes.add(type to System.currentTimeMillis())
    }

    fun getProductIdFor(type: CampaignType): String? = productIdsByType[type]

    fun getEventCounter(): EventCounterStore = eventCounter

    /**
     * All counts are zero and the ids are fixed. sessionNumber is not passed here, while
     * createImpressionFor passes the current session.
     */
    fun buildExternalImpression(): Impression {
        return Impression(
            campaignId = "externalInAppCampaign",
            isDefault = false,
            campaignGlobal = 0,
            campaignSession = 0,
            typeGlobal = 0,
            typeSession = 0,
            event = "externalPurchaseEvent",
            eventGlobal = 0,
            eventSession = 0,
            appVersion = generalStorage.getAppVersionCode(),
            params = null,
        )
    }

    fun getCampaignSourceCounter(): ImpressionCounter = campaignSourceCounter

    /**
     * lastOrNull scans from the end, so this gives the newest timestamp for the type, or 0 if none
     * was recorded this session.
     */
    fun getLastShownTime(type: CampaignType): Long =
        lastShownTimes.lastOrNull { it.first == type }?.second ?: 0L

    /**
     * Both overloads narrow down to createImpressionFor, passing the type's raw value.
     */
    fun createImpression(
        campaign: Campaign,
        isDefault: Boolean,
        event: String,
        params: Map<String, String>? = null,
    ): Impression = createImpressionForType(campaign.type, campaign.name, isDefault, event, params)

    fun createImpressionForType(
        type: CampaignType,
        name: String,
        isDefault: Boolean,
        event: String,
        params: Map<String, String>?,
    ): Impression = createImpressionFor(type.rawValue, name, isDefault, event, params)

    /**
     * Reads every count at call time, so recording a show after this call does not change the
     * returned snapshot. campaignType is non-null here, so type counts are never summed.
     */
    fun createImpressionFor(
        campaignType: String,
        name: String,
        isDefault: Boolean,
        event: String,
        params: Map<String, String>?,
    ): Impression = Impression(
        campaignId = name,
        isDefault = isDefault,
        campaignGlobal = campaignCounter.getCount(name, CounterScope.GLOBAL),
        campaignSession = campaignCounter.getCount(name, CounterScope.SESSION),
        typeGlobal = getCampaignTypeCount(campaignType, CounterScope.GLOBAL),
        typeSession = getCampaignTypeCount(campaignType, CounterScope.SESSION),
        event = event,
        eventGlobal = eventCounter.getCount(event, EventCounterScope.GLOBAL),
        eventSession = eventCounter.getCount(event, EventCounterScope.SESSION),
        appVersion = generalStorage.getAppVersionCode(),
        params = params,
        sessionNumber = generalStorage.currentSession(),
    )

    /**
     * Returns the time of the last impression of the given type in the current session,
     * or of any type if the type is null; 0 if there is none.
     */
    fun getTimeSinceLastImpression(campaignType: CampaignType? = null): Long {
        // Only records whose impression reports isCurrentSession are considered, on top of the
        // history being cleared at each session reset.
        val sessionImpressions = impressionHistory.filter { it.impression.isCurrentSession() }
        return getLastImpressionTime(campaignType, sessionImpressions)
    }

    private fun getLastImpressionTime(
        campaignType: CampaignType?,
        impressionsTime: List<ImpressionRecord>,
    ): Long {
        if (campaignType == null) {
            return impressionsTime.lastOrNull()?.timestamp ?: 0L
        }
        return impressionsTime.lastOrNull { it.impression.campaign.type == campaignType }?.timestamp ?: 0L
    }

    /**
     * Copies the global type count to the nested campaign type counts for pre-migration data.
     */
    private fun copyNestedTypeCounts() {
        // For each type with a nested type, its GLOBAL count overwrites the nested key's GLOBAL
        // count; a type shown 4 times sets its nested key to 4. Other scopes are not copied.
        CampaignType.values().forEach { type ->
            if (type.getNestedCampaignType() != null) {
                val count = typeCounter.getCount(type.rawValue, CounterScope.GLOBAL)
                typeCounter.setCount(type.getNestedCampaignType()!!, CounterScope.GLOBAL, count)
            }
        }
    }

    /**
     * Uses the whole in-memory history without the current-session filter, and types with no
     * record score 0. maxByOrNull keeps the first maximum, so with no history the first listed
     * type wins; for example, INAPP at 1000 and LTO_INAPP at 2000 gives LTO_INAPP. The list must
     * not be empty because of the non-null assertion.
     */
    private fun getLatestCampaignType(campaignTypes: List<CampaignType>): CampaignType {
        val typesWithTime = campaignTypes.map { it to getLastImpressionTime(it, impressionHistory) }
        return typesWithTime.maxByOrNull { it.second }!!.first
    }

    fun getPreferredInAppType(): CampaignType =
        getLatestCampaignType(listOf(CampaignType.INAPP, CampaignType.LTO_INAPP))

    fun getPreferredRewardedType(): CampaignType =
        getLatestCampaignType(listOf(CampaignType.REWARDED_VIDEO, CampaignType.LTO_REWARDED_VIDEO))

    fun getPreferredSubscriptionType(): CampaignType =
        getLatestCampaignType(listOf(CampaignType.SUBSCRIPTION, CampaignType.LTO_SUBSCRIPTION))

    fun getImpression(type: CampaignType): CampaignImpression? = campaignImpressions[type]

    /**
     * Returns subscription ids only, unlike getAllProductIds.
     */
    fun getProductIds(): Set<String> = generalStorage.getSubscriptionProductIds()

    fun getSourceTypeCount(type: ImpressionSource.SourceType, counter: CounterScope): Int =
        sourceTypeCounter.getCount(type.rawValue, counter)
}
