/*
 * Keeps the latest impression request for each campaign type and maintains impression, click and
 * event counters across session, version and global scopes, plus timestamps of what was presented.
 * Callers first store a CampaignImpression with recordImpression. trackImpression,
 * markCampaignShown and markChildCampaignShown then look it up by type and increment the counters.
 * The prepareImpression methods read those counters back into an Impression snapshot.
 * Session-scoped counters and the presented lists are cleared at construction and whenever the
 * lifecycle tracker emits, while version-scoped counters are cleared at construction only when the
 * session count is in its zero state.
 */
package com.obnenor.gandalf.storage

import com.obnenor.gandalf.counter.ClickCounter
import com.obnenor.gandalf.counter.ClickScope
import com.obnenor.gandalf.counter.CounterStorage
import com.obnenor.gandalf.counter.EventCounter
import com.obnenor.gandalf.counter.EventScope
import com.obnenor.gandalf.counter.ImpressionCounter
import com.obnenor.gandalf.counter.ImpressionScope
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.childCampaign
import com.obnenor.gandalf.model.nestedCampaignType
import com.obnenor.gandalf.session.ActivityLifecycleTracker
import com.obnenor.gandalf.session.SessionTracker
import com.obnenor.gandalf.session.isStateZero
import com.obnenor.gandalf.utils.device.subscribeUnit
import java.util.concurrent.CopyOnWriteArrayList

internal class ImpressionManager(
    private val sessionCounter: SessionTracker,
    private val sessionManager: ActivityLifecycleTracker,
    private val generalStorage: GeneralPrefs,
    counterStorage: CounterStorage
) {
    /**
     * Holds at most one impression per campaign type; a later recordImpression for the same type
     * replaces the earlier one, and the counting methods act only on types present here.
     */
    private val impressions = mutableMapOf<CampaignType, CampaignImpression>()
    /**
     * Copy-on-write lists let the filter and lastOrNull readers iterate a snapshot while other
     * calls append; entries are added in call order, so the last match is the most recent.
     */
    private val presentedImpressions = CopyOnWriteArrayList<PresentedImpression>()
    private val childImpressionPresentedAt = CopyOnWriteArrayList<Pair<CampaignType, Long>>()
    private val eventCounters = EventCounter(counterStorage)

    private val campaignCounter = ImpressionCounter(counterStorage)
    private val inAppCounters = ImpressionCounter(counterStorage)
    private val clickCounters = ClickCounter(counterStorage)
    /**
     * Keyed by CampaignType.rawValue, whereas campaignCounter is keyed by campaign name and
     * inAppCounters by campaignBySourceKey.
     */
    private val campaignTypeCounter = ImpressionCounter(counterStorage)
    private val sourceTypeCounter = ImpressionCounter(counterStorage)

    /**
     * Filled by markCampaignShown and read by markChildCampaignShown, so a child name must be
     * stored before the child is marked for its counter to be incremented.
     */
    private val childCampaignNames = mutableMapOf<CampaignType, String>()

    init {
        initialize()
    }

    /**
     * Clears only SESSION scopes and the in-memory presented lists; VERSION and GLOBAL counts are
     * kept.
     */
    private fun resetSession() {
        eventCounters.clearCounter(EventScope.SESSION)

        campaignCounter.clearCounter(ImpressionScope.SESSION)
        inAppCounters.clearCounter(ImpressionScope.SESSION)
        campaignTypeCounter.clearCounter(ImpressionScope.SESSION)
        sourceTypeCounter.clearCounter(ImpressionScope.SESSION)

        clickCounters.clearCounter(ClickScope.SESSION)

        presentedImpressions.clear()
        childImpressionPresentedAt.clear()
    }

    private fun resetVersion() {
        eventCounters.clearCounter(EventScope.VERSION)

        campaignCounter.clearCounter(ImpressionScope.VERSION)
        inAppCounters.clearCounter(ImpressionScope.VERSION)
        campaignTypeCounter.clearCounter(ImpressionScope.VERSION)
        sourceTypeCounter.clearCounter(ImpressionScope.VERSION)

        clickCounters.clearCounter(ClickScope.VERSION)
    }

    private fun initialize() {
        resetSession()

        // Version counters are wiped only in the zero session-count state, and only after the
        // session reset above.
        if (sessionCounter.sessionCount.isStateZero()) {
            resetVersion()
        }

        // From here on resetSession runs again each time the lifecycle tracker emits, not just at
        // construction.
        sessionManager.subscribeUnit(::resetSession)

        // The flag is cleared after copying, so the nested counters are seeded once each time the
        // flag is set.
        if (generalStorage.updateEventCounters) {
            copyNestedCounters()
            generalStorage.updateEventCounters = false
        }
    }

    // Seeds the global counter of each nested campaign type with the count of its parent type.
    private fun copyNestedCounters() {
        for (type in CampaignType.values()) {
            type.nestedCampaignType?.let {
                val globalCount = campaignTypeCounter.getCount(type.rawValue, ImpressionScope.GLOBAL)
                // Overwrites rather than adds: a parent global count of 7 sets the nested type's
                // global count to 7, whatever it held before.
                campaignTypeCounter.setCount(it, ImpressionScope.GLOBAL, globalCount)
            }
        }
    }

    // Returns the type among the given ones whose impression was presented most recently.
    private fun getLastShownType(types: List<CampaignType>): CampaignType {
        // maxByOrNull keeps the first of equal values, so if neither type was presented (both 0)
        // the first type in the list is returned; with INAPP at 1000 and LTO_INAPP at 2500,
        // LTO_INAPP is returned. The !! relies on the list being non-empty.
        return types
            .map { it to getLastImpressionTime(it, presentedImpressions) }
            .maxByOrNull { it.second }!!
            .first
    }

    /**
     * A null type takes the newest entry of any type; 0 is returned when nothing matches, which
     * ranks an unshown type below any shown one.
     */
    private fun getLastImpressionTime(type: CampaignType?, presented: List<PresentedImpression>): Long {
        val last = when (type) {
            null -> presented.lastOrNull()
            else -> presented.lastOrNull { it.impression.campaign.type == type }
        }
        return last?.timestamp ?: 0L
    }

    fun recordImpression(request: CampaignImpression) {
        impressions[request.campaign.type] = request
    }

    /**
     * The child name is stored even when no impression is recorded for the type; the click
     * counters are incremented only when one is.
     */
    fun markCampaignShown(type: CampaignType, name: String?) {
        if (name != null) {
            childCampaignNames[type] = name
        }

        val impression = getImpression(type) ?: return

        clickCounters.incrementAll(impression.campaign.name)
    }

    fun recordEvent(event: String) {
        eventCounters.incrementAll(event)
    }

    /**
     * Does nothing unless recordImpression was called for this type; otherwise it increments four
     * counters under different keys and appends a timestamped entry that the last-time queries
     * read.
     */
    fun trackImpression(type: CampaignType) {
        val impression = getImpression(type) ?: return

        campaignCounter.incrementAll(impression.campaign.name)
        inAppCounters.incrementAll(impression.campaignBySourceKey)

        campaignTypeCounter.incrementAll(impression.campaign.type.rawValue)
        sourceTypeCounter.incrementAll(impression.source.type.rawValue)

        val presentedImpression = PresentedImpression(
            impression = impression,
            timestamp = System.currentTimeMillis()
        )
        presentedImpressions.add(presentedImpression)
    }

    /**
     * Read-modify-write of the stored set; adding a name that is already present leaves the set
     * unchanged.
     */
    fun addProduct(product: String) {
        val products = generalStorage.purchProducts.toMutableSet()
        products.add(product)
        generalStorage.purchProducts = products
    }

    fun markChildCampaignShown(type: CampaignType) {
        val impression = getImpression(type) ?: return

        // No counter is incremented when childCampaign yields null or a campaign without a name.
        childCampaign(
            impression,
            getChildCampaignName(type)
        )?.name?.let { campaignCounter.incrementAll(it) }

        // After its one-time seeding by copyNestedCounters, the nested type's counter grows here
        // independently of its parent.
        type.nestedCampaignType?.let { campaignTypeCounter.incrementAll(it) }

        childImpressionPresentedAt.add(Pair(type, System.currentTimeMillis()))
    }

    fun addPurchasedProduct(product: String) {
        val products = generalStorage.purchSubsProducts.toMutableSet()
        products.add(product)
        generalStorage.purchSubsProducts = products
    }

    fun getImpression(type: CampaignType): CampaignImpression? {
        return impressions[type]
    }

    fun getLastActiveImpressionTime(type: CampaignType? = null): Long {
        // Only event-sourced impressions are considered; placement-sourced ones are skipped.
        val activeImpressions = presentedImpressions.filter { it.impression.isEventImpression }
        return getLastImpressionTime(type, activeImpressions)
    }

    fun getLastInAppType(): CampaignType {
        return getLastShownType(listOf(CampaignType.INAPP, CampaignType.LTO_INAPP))
    }

    fun getLastRewardedVideoType(): CampaignType {
        return getLastShownType(listOf(CampaignType.REWARDED_VIDEO, CampaignType.LTO_REWARDED_VIDEO))
    }

    fun getLastSubscriptionType(): CampaignType {
        return getLastShownType(listOf(CampaignType.SUBSCRIPTION, CampaignType.LTO_SUBSCRIPTION))
    }

    fun getCampaignCounter(campaignName: String, counter: ClickScope): Int {
        return clickCounters.getCount(campaignName, counter)
    }

    /**
     * A null name sums the counts of all types; for example, counts of 2, 0 and 3 give 5.
     */
    fun getCampaignTypeCounter(campaignName: String?, counter: ImpressionScope): Int {
        return if (campaignName != null) {
            campaignTypeCounter.getCount(campaignName, counter)
        } else {
            CampaignType.values().sumBy {
                campaignTypeCounter.getCount(it.rawValue, counter)
            }
        }
    }

    fun getSourceCounter(type: ImpressionSource.SourceType, counter: ImpressionScope): Int {
        return sourceTypeCounter.getCount(type.rawValue, counter)
    }

    fun getChildCampaignName(type: CampaignType): String? {
        return childCampaignNames[type]
    }

    /**
     * Union of one-time and subscription products; a name stored in both appears once.
     */
    fun getProductsCount(): Set<String> {
        val products = generalStorage.purchProducts
        val subscriptions = generalStorage.purchSubsProducts

        return products + subscriptions
    }

    fun getPurchaseCount(): Set<String> {
        return generalStorage.purchProducts
    }

    val inAppCounter: EventCounter
        get() = eventCounters

    fun getInAppCounters(): ImpressionCounter {
        return inAppCounters
    }

    /**
     * Returns 0 when the type's child has not been presented since the last session reset, because
     * resetSession clears this list.
     */
    fun getChildLastImpressionTime(type: CampaignType): Long =
        childImpressionPresentedAt.lastOrNull { it.first == type }?.second ?: 0L

    /**
     * All counters are fixed at 0 whatever has been recorded; only usedDefaultCampaigns comes from
     * storage.
     */
    fun createExternalPurchaseImpression(): Impression {
        return Impression(
            "externalInAppCampaign",
            false,
            0,
            0,
            0,
            0,
            "externalPurchaseEvent",
            0,
            0,
            generalStorage.usedDefaultCampaigns,
            null
        )
    }

    fun prepareImpression(
        campaign: Campaign,
        isFuture: Boolean,
        event: String,
        data: Map<String, String>? = null
    ): Impression {
        return prepareImpressionForType(
            type = campaign.type,
            name = campaign.name,
            isFuture = isFuture,
            event = event,
            data = data
        )
    }

    fun prepareImpressionForType(
        type: CampaignType,
        name: String,
        isFuture: Boolean,
        event: String,
        data: Map<String, String>?
    ): Impression {
        return prepareImpressionForRawType(type.rawValue, name, isFuture, event, data)
    }

    fun prepareImpressionForRawType(
        campaignType: String,
        name: String,
        isFuture: Boolean,
        event: String,
        data: Map<String, String>?
    ): Impression {
        // Counts are read at call time, so an impression prepared before trackImpression does not
        // include itself; the type counts go through getCampaignTypeCounter with a non-null key,
        // so they are never summed.
        return Impression(
            name,
            isFuture,
            campaignCounter.getCount(name, ImpressionScope.GLOBAL),
            campaignCounter.getCount(name, ImpressionScope.SESSION),
            getCampaignTypeCounter(campaignType, ImpressionScope.GLOBAL),
            getCampaignTypeCounter(campaignType, ImpressionScope.SESSION),
            event,
            eventCounters.getCount(event, EventScope.GLOBAL),
            eventCounters.getCount(event, EventScope.SESSION),
            generalStorage.usedDefaultCampaigns,
            data
        )
    }

}
