/*
 * Picks the campaign to show for an app event and records the resulting impression. getImpression
 * first searches the loaded campaigns, then the default campaigns in placement-only mode, and
 * finally asks LtoCampaignManager for an LTO campaign bound to the event. Each candidate goes
 * through findSuitableCampaign's ordered checks: referrer, placement, purchases, impression and
 * click limits, user status, session and type limits, and event counters. The counters behind
 * those checks come from ImpressionManager. The subscription, in-app and authorization status
 * fields and limits must be set by the caller before calls, otherwise their defaults apply.
 */
package com.obnenor.gandalf.storage

import android.content.Context
import com.obnenor.gandalf.counter.ClickScope
import com.obnenor.gandalf.counter.EventCounter
import com.obnenor.gandalf.counter.EventScope
import com.obnenor.gandalf.counter.ImpressionScope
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
import com.obnenor.gandalf.model.internal.isCorresponds
import com.obnenor.gandalf.model.toMillis
import com.obnenor.gandalf.session.ActivityLifecycleTracker
import com.obnenor.gandalf.storage.lto.LtoCampaignManager
import com.obnenor.gandalf.utils.GandalfLogger

class CampaignSelector(
    private val context: Context,
    private val tracker: ImpressionManager,
    private val ltoCampaignManager: LtoCampaignManager,
    private val storage: GeneralPrefs,
    private val sessionManager: ActivityLifecycleTracker
) {

    /**
     * Read once at construction, so later changes to the stored referrer do not affect this
     * instance.
     */
    val referrer: String = storage.referrer

    var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE

    var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED

    var authorizationStatus: AuthorizationStatus = AuthorizationStatus.UNKNOWN

    /**
     * Null means no campaign list has been loaded; findSuitableCampaign then treats the default
     * list differently (see hasNoCampaignList).
     */
    var campaigns: List<Campaign>? = null

    var defaultCampaigns: List<Campaign> = listOf()

    /**
     * Setting limits also pushes sessionsInterval, converted with toMillis, into the session
     * tracker's timeout; a null sessionsInterval leaves the current timeout untouched.
     */
    var limits: Limits = Limits.empty()
        set(value) {
            field = value
            value.sessionsInterval?.let {
                sessionManager.sessionTimeout = (it.toDouble()).toMillis
            }
        }

    /**
     * The event is recorded before any search, so counter-based checks below already include this
     * occurrence; an impression is recorded only when a campaign is returned.
     */
    fun getImpression(event: String, eventParams: Map<String, Any>?): CampaignImpression? {
        GandalfLogger.debug("Searching campaign for event: \"$event\"")
        tracker.recordEvent(event)
        var campaign: Campaign? = findSuitableCampaign(campaigns, event, eventParams)
        // True when no campaign of the loaded context matched
        val isDefaultContext = campaign == null
        // Default campaigns are searched with checkPlacementOnly, so while a campaign list is
        // loaded they can match only by placement or LTO spot.
        if (campaign == null) {
            GandalfLogger.debug("Searching in default context")
            campaign = findSuitableCampaign(defaultCampaigns, event, eventParams, true)
        }

        // Falls back to the LTO manager only for event names it knows; otherwise the result stays
        // null.
        if (campaign == null) {
            campaign = if (ltoCampaignManager.getEventNames().contains(event)) {
                ltoCampaignManager.getLtoCampaign(event)
            } else null
        }

        // isDefaultContext stays true when the campaign came from the default list or the LTO
        // manager; event params are passed on as strings.
        return campaign?.excludeOwnProducts()?.let {
            CampaignImpression(
                it,
                it.childCampaigns,
                CampaignRules.resolveImpressionSource(it, event),
                isDefaultContext,
                eventParams?.mapValues { entry -> entry.value.toString() }
            ).apply {
                tracker.recordImpression(this)
            }
        }
    }


    /**
     * Returns the first campaign in list order that passes; the order of the when branches
     * matters, because the first branch that applies decides and later checks are skipped. A
     * campaign whose placements contain the event bypasses every limit and status check; only
     * banners still need the purchase limits.
     */
    private fun findSuitableCampaign(campaigns: List<Campaign>?, event: String, eventParams: Map<String, Any>?, checkPlacementOnly: Boolean = false): Campaign? {
        if (campaigns == null) return null
        return campaigns.firstOrNull { campaign ->
            if (campaign is UnsupportedCampaign) return@firstOrNull false
            GandalfLogger.debug("Check campaign: \"${campaign.name}\"")

            if (!campaign.info.referrerLimits.isCorresponds(referrer)) {
                GandalfLogger.debug("Suitable: FALSE - restricted by referrer (=$referrer)")
                return@firstOrNull false
            }

            val corresponds = campaign.info.purchaseLimits.isCorresponds(tracker.getAllProducts())
            val corresponds2 = campaign.info.placements.contains(event)
            if (corresponds2) {
                if (CampaignRules.isBanner(campaign)) {
                    if (corresponds) GandalfLogger.debug("Suitable: TRUE - on placement.") else GandalfLogger.debug("Suitable: FALSE - restricted by purchased products.")
                    corresponds
                } else {
                    GandalfLogger.debug("Suitable: TRUE - on placement.")
                    true
                }
            } else {
                when {
                    // An LTO campaign on one of its spots is accepted before the purchase, limit
                    // and status checks run.
                    campaign is LtoCampaign && ltoCampaignManager.isLtoSpot(campaign.name, event) -> {
                        GandalfLogger.debug("Suitable: TRUE - on LTO spot.")
                        true
                    }
                    !corresponds -> {
                        GandalfLogger.debug("Suitable: FALSE - restricted by purchased products.")
                        false
                    }
                    // Applies only to the default list while a loaded list exists; with no loaded
                    // list, default campaigns go through the full checks.
                    checkPlacementOnly && !hasNoCampaignList() -> {
                        GandalfLogger.debug("Suitable: FALSE - checked only by placement.")
                        false
                    }
                    CampaignRules.isImpressionLimitReached(campaign, tracker.getInAppCounters(), ImpressionSource.SourceType.EVENT) -> {
                        GandalfLogger.debug("Suitable: FALSE - campaign impressions limits reached.")
                        false
                    }
                    CampaignRules.isClickLimitReached(campaign, tracker.getCampaignCounter(campaign.name, ClickScope.GLOBAL)) -> {
                        GandalfLogger.debug("Suitable: FALSE - campaign click limits reached.")
                        false
                    }
                    !CampaignRules.isPromoAppNotInstalled(campaign, context) -> {
                        GandalfLogger.debug("Suitable: FALSE - is not relevant.")
                        false
                    }
                    !campaign.info.subscriptionStatus.isCorresponded(subscriptionState) -> {
                        GandalfLogger.debug("Suitable: FALSE - on subscription status.")
                        false
                    }
                    !campaign.info.inAppStatus.isCorresponded(inAppStatus) -> {
                        GandalfLogger.debug("Suitable: FALSE - on inApp status.")
                        false
                    }
                    !campaign.info.authorizationStatus.isCorresponded(authorizationStatus) -> {
                        GandalfLogger.debug("Suitable: FALSE - on authorization status.")
                        false
                    }
                    !(isSessionAllowed() && isTypeAllowed(campaign.type)) -> {
                        GandalfLogger.debug("Suitable: FALSE - impression limits exceeded.")
                        false
                    }
                    // Only LTO campaigns that are not yet available reach this branch; available
                    // ones fall through to the ordinary event match on info.events.
                    campaign is LtoCampaign && !ltoCampaignManager.isLtoAvailable(campaign.name) -> {
                        if (!campaign.isLtoTriggerMatched(tracker.getEventCounters(), event, eventParams)) {
                            GandalfLogger.debug("Suitable: FALSE - on lto trigger.")
                            false
                        } else if (ltoCampaignManager.canLaunchLto(campaign)) {
                            GandalfLogger.debug("Suitable: TRUE - lto launched.")
                            // A missing trigger counts as showOnStart false.
                            val showOnStart = CampaignRules.findTrigger(campaign, event)?.showOnStart ?: false
                            // A launched LTO that is not shown right away is released again
                            if (!showOnStart) {
                                ltoCampaignManager.releaseLto(campaign)
                            }
                            showOnStart
                        } else {
                            GandalfLogger.debug("Suitable: FALSE - lto can't be launched.")
                            false
                        }
                    }
                    else -> {
                        val matched = campaign.isCampaignEventMatched(tracker.getEventCounters(), event, eventParams)
                        if (matched) GandalfLogger.debug("Suitable: TRUE - on event.") else GandalfLogger.debug("Suitable: FALSE - on event.")
                        matched
                    }
                }
            }
        }
    }

    /**
     * Removes non-consumable products the user already owns from the nested campaigns, keeping
     * consumables and anything not yet bought. It reassigns nestedCampaigns on the campaign object
     * itself, so the filtered list stays on that object after the call.
     */
    private fun Campaign.excludeOwnProducts(): Campaign {
        if (this is InAppCampaign) {
            this.nestedCampaigns = this.nestedCampaigns.filter {
                it.type != ProductType.NON_CONSUMABLE ||
                        !tracker.getAllProducts().contains(it.productId)
            }
        }
        return this
    }

    /**
     * For interstitials this is the last shown time of the preferred rewarded video child; other
     * types use 0, so elapsed time equals the current epoch time and the interval check passes
     * unless the interval is larger than that.
     */
    private val CampaignType.sessionInterval: Long
        get() = when (this) {
            CampaignType.INTERSTITIAL -> tracker.getChildLastShownTime(tracker.getPreferredRewardedVideoType())
            else -> 0L
        }

    /**
     * Both session-wide rules must hold: enough time since the last impression of any type, and
     * fewer session impressions from event sources than impressionsPerSession.
     */
    private fun isSessionAllowed(): Boolean {
        val intervalPassed = isIntervalPassed(limits.globalInterval, tracker.getLastGlobalImpressionTime())
        val limitReached = isImpressionLimitReached(limits.impressionsPerSession, ImpressionSource.SourceType.EVENT)
        return intervalPassed && !limitReached
    }

    /**
     * A type is allowed only when its own interval, the rewarded interstitial interval and its
     * per-session count all permit it; a null limit disables that rule.
     */
    private fun isTypeAllowed(type: CampaignType): Boolean {
        val intervalPassed = isIntervalPassed(CampaignRules.getInterstitialInterval(limits, type), tracker.getLastActiveImpressionTime(type))
        val countReached = isSessionCountReached(CampaignRules.getInterstitialsPerSession(limits, type), type.rawValue)
        val rewardedIntervalPassed = isIntervalPassed(CampaignRules.getRewardedInterstitialInterval(limits, type), type.sessionInterval)
        return intervalPassed && rewardedIntervalPassed && !countReached
    }

    /**
     * Only the first event entry whose id equals the event is used. It matches when any counter
     * scope or the session-number rule matches, and its params must match too.
     */
    private fun isEventMatched(counters: EventCounter, events: List<Event>, event: String, eventParams: Map<String, Any>?): Boolean {
        val matchedEvent = events.firstOrNull { it.id == event } ?: return false
        return (
                CampaignRules.matchesCounter(counters, matchedEvent, EventScope.GLOBAL) ||
                        CampaignRules.matchesCounter(counters, matchedEvent, EventScope.VERSION) ||
                        CampaignRules.matchesCounter(counters, matchedEvent, EventScope.SESSION) ||
                        CampaignRules.matchesSession(counters, matchedEvent, storage.sessionCounter)
                ) && CampaignRules.matchesParams(matchedEvent, eventParams)
    }

    /**
     * Example: a limit of 3 with 3 impressions of this type in the session counts as reached; a
     * null limit is never reached.
     */
    private fun isSessionCountReached(maxCountLimit: Int?, campaignId: String) : Boolean {
        return if (maxCountLimit == null) {
            false
        } else {
            tracker.getCampaignTypeCounter(campaignId, ImpressionScope.SESSION) >= maxCountLimit
        }
    }

    /**
     * Compares the session count of impressions from the given source type against the limit, with
     * the same inclusive rule as isSessionCountReached.
     */
    private fun isImpressionLimitReached(maxCountLimit: Int?, type: ImpressionSource.SourceType) : Boolean {
        return if (maxCountLimit == null) {
            false
        } else {
            tracker.getSourceCounter(type, ImpressionScope.SESSION) >= maxCountLimit
        }
    }

    /**
     * A null interval always passes. Otherwise the elapsed time must be strictly greater than the
     * interval in milliseconds: with an interval of 30000 ms, 30000 ms since the last show fails
     * and 30001 ms passes.
     */
    private fun isIntervalPassed(interval: Double?, lastShownTime: Long) : Boolean {
        val value = interval ?: return true
        val timeSinceLastGlobal = System.currentTimeMillis() - lastShownTime
        return !(timeSinceLastGlobal <= (value).toMillis)
    }

    private fun Campaign.isCampaignEventMatched(counters: EventCounter, event: String, eventParams: Map<String, Any>?) : Boolean {
        return isEventMatched(counters, info.events, event, eventParams)
    }

    /**
     * LTO triggers are matched with the same rules as campaign events, but against
     * ltoContext.triggers.
     */
    private fun LtoCampaign.isLtoTriggerMatched(counters: EventCounter, event: String, eventParams: Map<String, Any>?) : Boolean {
        return isEventMatched(counters, ltoContext.triggers, event, eventParams)
    }

    private fun hasNoCampaignList() : Boolean {
        return campaigns == null
    }
}
