/*
 * Chooses the campaign to show for an app event and records it as an impression. `findImpression`
 * searches the override campaigns, then the default campaigns, then the LTO campaign placed in the
 * event's spot. The first hit has purchased non-consumable nested products removed, is wrapped in
 * a `CampaignImpression` and reported to the tracker. `findSuitableCampaign` runs ordered checks:
 * referrer, placement, LTO spot, purchase limits, the default-context restriction, per-campaign
 * impression and click limits, promo app, status matches, global and per-type limits, and finally
 * event triggers. `limits` and the three status fields are set from outside. A null
 * `overrideCampaigns` means no override context exists.
 */
package app.gandalf.rules

import android.content.Context
import app.core.utils.Logger2
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.Event
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.InAppCampaign
import com.obnenor.gandalf.model.Limits
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.ProductType
import com.obnenor.gandalf.model.UnsupportedCampaign
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.model.getToMillis
import com.obnenor.gandalf.model.internal.isCorresponds
import com.obnenor.gandalf.counter.ImpressionScope as CounterScope
import com.obnenor.gandalf.counter.EventScope as EventCounterScope
import com.obnenor.gandalf.counter.EventCounter as EventCounterStore
import com.obnenor.gandalf.counter.ClickScope as PurchaseCounterScope
import com.obnenor.gandalf.storage.GeneralPrefs as AppStorage
import lto.LtoManager
import session.SessionManager

internal class CampaignSelector(
    private val appContext: Context,
    private val tracker: CampaignImpressionTracker,
    private val ltoManager: LtoManager,
    private val storage: AppStorage,
    private val sessionManager: SessionManager
) {

    /** Campaigns received from the override context (null when the default is active). */
    var overrideCampaigns: List<Campaign>? = null

    /** Campaigns received from the default (fallback) context. */
    var defaultCampaigns: List<Campaign> = emptyList()

    /**
     * Setting limits also pushes the session interval to the session manager as its background
     * timeout; a null interval leaves the current timeout untouched.
     */
    var limits: Limits = Limits.empty()
        set(value) {
            field = value
            value.sessionsInterval?.let {
                sessionManager.setBackgroundTimeoutMillis(it.getToMillis())
            }
        }
    var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE
    var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED
    var authorizationStatus: AuthorizationStatus = AuthorizationStatus.UNKNOWN
    /**
     * Read once at construction; later changes to the stored referrer are not seen by this
     * instance.
     */
    val referrer: String = storage.readReferrer()

    /**
     * Exclude nested campaigns with non consumable products that
     * have been already purchased.
     */
    private fun filterNestedCampaigns(campaign: Campaign): Campaign {
        // Only `InAppCampaign` is affected, and its nested list is replaced on the same object, so
        // the filtered list stays on the stored campaign.
        if (campaign is InAppCampaign) {
            campaign.nestedCampaigns = campaign.nestedCampaigns
                .filterNot {
                    it.type == ProductType.NON_CONSUMABLE
                            && tracker.getAllProductIds().contains(it.productId)
                }
        }
        return campaign
    }

    /**
     * Search suitable campaign for specified event.
     */
    private fun findSuitableCampaign(
        campaigns: List<Campaign>?,
        event: String, params: Map<String, Any>?,
        isDefaultCampaigns: Boolean = false
    ): Campaign? = campaigns?.find { campaign ->
        if (campaign is UnsupportedCampaign) {
            return@find false
        }

        Logger2.debug("Check campaign: \"${campaign.name}\"")

        // The referrer check comes first, so even a placement match cannot bypass it.
        if (!isCorresponds(campaign.info.referrerLimits, referrer)) {
            Logger2.debug("Suitable: FALSE - restricted by referrer (=${referrer})")
            return@find false
        }

        // Computed once and shared by the banner placement branch and the general purchase check
        // below; campaigns matched by LTO spot never consult it.
        val isCorrespondsLimits = isCorresponds(
            campaign.info.purchaseLimits,
            tracker.getAllProductIds()
        )

        val isOnPlacement = campaign.info.placements.contains(event)
        // A placement match decides immediately. Non-banner campaigns on placement skip purchase
        // limits, impression and click limits, status checks and event triggers; banners only add
        // the purchase-limit check.
        if (isOnPlacement) {
            return@find if (campaign.isBannerCampaign()) {
                // Banners on placement still respect purchase limits.
                val r = isCorrespondsLimits
                Logger2.debug(
                    if (r) "Suitable: TRUE - on placement."
                    else "Suitable: FALSE - restricted by purchased products."
                )
                r
            } else {
                Logger2.debug("Suitable: TRUE - on placement.")
                true
            }
        }

        // An LTO campaign that already has an offer in the spot named by this event is suitable
        // without further checks.
        val isLtoOnSpot = campaign is LtoCampaign &&
                ltoManager.hasOfferInSpot(campaign.name, event)
        if (isLtoOnSpot) {
            Logger2.debug("Suitable: TRUE - on LTO spot.")
            return@find true
        }

        if (!isCorrespondsLimits) {
            Logger2.debug("Suitable: FALSE - restricted by purchased products.")
            return@find false
        }

        // Skip event trigger check for a campaign from default context
        // after override context was fetched.
        if (isDefaultCampaigns && !hasNoOverride()) {
            Logger2.debug("Suitable: FALSE - checked only by placement.")
            return@find false
        }

        // The per-campaign impression limit is checked against impressions from event sources.
        if (campaign.isImpressionLimitReached(
                tracker.getCampaignSourceCounter(),
                ImpressionSource.SourceType.EVENT
            )
        ) {
            Logger2.debug("Suitable: FALSE - campaign impressions limits reached.")
            return@find false
        }

        if (campaign.isClickLimitReached(
                tracker.getPurchaseCount(
                    campaignName = campaign.name,
                    counter = PurchaseCounterScope.GLOBAL
                )
            )
        ) {
            Logger2.debug("Suitable: FALSE - campaign click limits reached.")
            return@find false
        }

        if (!campaign.isPromoAppMissing(appContext)) {
            Logger2.debug("Suitable: FALSE - is not relevant.")
            return@find false
        }

        if (!campaign.info.subscriptionStatus.isCorresponded(subscriptionState)) {
            Logger2.debug("Suitable: FALSE - on subscription status.")
            return@find false
        }

        if (!campaign.info.inAppStatus.isCorresponded(inAppStatus)) {
            Logger2.debug("Suitable: FALSE - on inApp status.")
            return@find false
        }

        if (!campaign.info.authorizationStatus.isCorresponded(authorizationStatus)) {
            Logger2.debug("Suitable: FALSE - on authorization status.")
            return@find false
        }

        // Global limits are checked first; `isTypeAllowed` then applies the limits for this
        // campaign's type.
        if (!canShowGlobally() || !isTypeAllowed(campaign.type)) {
            Logger2.debug("Suitable: FALSE - impression limits exceeded.")
            return@find false
        }

        // An inactive LTO must first match one of its own triggers. `tryLaunch` is then called, so
        // the launch happens during the search even when this campaign is not returned.
        if (campaign is LtoCampaign && !ltoManager.isActive(campaign.name)) {
            if (!matchesLtoTrigger(campaign, tracker.getEventCounter(), event, params)) {
                Logger2.debug("Suitable: FALSE - on lto trigger.")
                return@find false
            }
            if (!ltoManager.tryLaunch(campaign)) {
                Logger2.debug("Suitable: FALSE - lto can't be launched.")
                return@find false
            }
            Logger2.debug("Suitable: TRUE - lto launched.")
            // Suitable only when the trigger shows it on start; otherwise the LTO manager takes it.
            val trigger = campaign.findTriggerById(event)
            // When no trigger has this event's id, or `showOnStart` is not true, the LTO manager
            // shows the creative. `find` then returns false and moves on to later campaigns.
            if (trigger?.showOnStart != true) {
                ltoManager.showCreative(campaign)
            }
            return@find trigger?.showOnStart == true
        }

        // Standard campaigns and already active LTO campaigns are matched against
        // `campaign.info.events`.
        if (!matchesEvent(campaign, tracker.getEventCounter(), event, params)) {
            Logger2.debug("Suitable: FALSE - on event.")
            return@find false
        }

        Logger2.debug("Suitable: TRUE - on event.")
        true
    }

    /**
     * Only `INTERSTITIAL` uses the last shown time of the preferred rewarded type. Other types get
     * 0L, so with a non-null interval the elapsed time is measured from epoch zero.
     */
    private fun getLastImpressionTime(type: CampaignType): Long =
        when (type) {
            CampaignType.INTERSTITIAL -> tracker.getLastShownTime(tracker.getPreferredRewardedType())
            else -> 0L
        }

    private fun canShowGlobally(): Boolean {
        // Showing is allowed only when the global interval has passed and the session's
        // event-sourced impressions are below `impressionsPerSession`.
        val p = isIntervalPassed(limits.globalInterval, tracker.getTimeSinceLastImpression())
        val n = isSessionImpressionsExceeded(
            limits.impressionsPerSession,
            ImpressionSource.SourceType.EVENT
        )
        return p && !n
    }

    /**
     * All three must hold: the type's interval has passed, the interval since the preferred
     * rewarded type was shown has passed, and the session count for this type is below its limit.
     */
    private fun isTypeAllowed(type: CampaignType): Boolean {
        val p = isIntervalPassed(
            limits.getInterstitialIntervalOf(type),
            tracker.getTimeSinceLastImpression(type)
        )
        val n = isSessionLimitReached(limits.getInterstitialsPerSessionOf(type), type.rawValue)
        val p2 = isIntervalPassed(
            limits.getRewardedInterstitialIntervalOf(type),
            getLastImpressionTime(type)
        )

        return p && p2 && !n
    }

    /**
     * An event matches when any of its counters is satisfied and its params fit.
     */
    private fun checkEventTriggers(
        counter: EventCounterStore,
        events: List<Event>, eventId: String,
        params: Map<String, Any>?
    ): Boolean {
        // Only the first event with a matching id is considered; an id not in the list never
        // matches.
        val event = events.find { it.id == eventId } ?: return false
        // Matching any one of the global, version or session scoped counters, or the
        // current-session check, is enough.
        val isCounterMatched = counter.isEventCounterMatched(event, EventCounterScope.GLOBAL)
                    || counter.isEventCounterMatched(event, EventCounterScope.VERSION)
                    || counter.isEventCounterMatched(event, EventCounterScope.SESSION)
                    || counter.isSessionEventMatched(event, storage.currentSession())
        if (!isCounterMatched) return false
        return event.matchesEventParams(params)
    }

    /**
     * A null limit means unlimited. For example, a limit of 3 with 3 session impressions counts as
     * reached.
     */
    private fun isSessionLimitReached(impressionLimit: Int?, campaignType: String): Boolean =
        if (impressionLimit == null) false
        else tracker.getCampaignTypeCount(campaignType, CounterScope.SESSION) >= impressionLimit

    private fun isSessionImpressionsExceeded(
        impressionLimit: Int?,
        type: ImpressionSource.SourceType
    ): Boolean =
        if (impressionLimit == null) false
        else tracker.getSourceTypeCount(type, CounterScope.SESSION) >= impressionLimit

    /**
     * A null interval always passes. The comparison is strict, so an elapsed time exactly equal to
     * the interval does not pass.
     */
    private fun isIntervalPassed(intervalLimit: Double?, impressionMillis: Long): Boolean =
        if (intervalLimit == null) true
        else System.currentTimeMillis() - impressionMillis > intervalLimit.getToMillis()

    /**
     * Check events for standard campaign.
     */
    private fun matchesEvent(
        campaign: Campaign,
        counter: EventCounterStore,
        eventId: String,
        params: Map<String, Any>?
    ): Boolean =
        checkEventTriggers(counter, campaign.info.events, eventId, params)

    /**
     * Check events for LTO campaign.
     */
    private fun matchesLtoTrigger(
        ltoCampaign: LtoCampaign,
        counter: EventCounterStore,
        eventId: String,
        params: Map<String, Any>?
    ): Boolean =
        checkEventTriggers(counter, ltoCampaign.ltoContext.triggers, eventId, params)

    /**
     * Null means no override context is loaded, which also lets default campaigns match by event
     * trigger.
     */
    private fun hasNoOverride() = overrideCampaigns == null

    /**
     * Get campaign impression for specified event.
     */
    fun findImpression(event: String, params: Map<String, Any>?): CampaignImpression? {
        Logger2.debug("Searching campaign for event: \"$event\"")

        // The event is recorded with the tracker whether or not a campaign is found.
        tracker.recordEvent(event)

        var fromDefaultContext = false
        // When `overrideCampaigns` is null this yields null, and the search falls through to the
        // default campaigns.
        var campaign = findSuitableCampaign(overrideCampaigns, event, params)

        if (campaign == null) {
            Logger2.debug("Searching in default context")
            fromDefaultContext = true
            // The flag stays true when the LTO spot fallback below supplies the campaign.
            campaign = findSuitableCampaign(defaultCampaigns, event, params, true)
        }

        if (campaign == null) {
            // Last resort: the LTO campaign placed in a spot named after this event, chosen
            // without the suitability checks.
            campaign = if (ltoManager.getSpotNames().contains(event)) {
                ltoManager.getCampaignInSpot(event)
            } else {
                null
            }
        }
        campaign = campaign?.let(::filterNestedCampaigns)

        val impression = campaign?.let {
            val impressionSource =
                it.getImpressionSource(event)
            CampaignImpression(
                campaign = it,
                childCampaigns = it.childCampaigns,
                impressionSource = impressionSource,
                fromDefaultContext = fromDefaultContext,
                eventParams = params?.mapValues { entry -> entry.value.toString() }
            )
        }

        // Every returned impression is recorded before it reaches the caller.
        impression?.let { tracker.recordImpression(it) }

        return impression
    }
}
