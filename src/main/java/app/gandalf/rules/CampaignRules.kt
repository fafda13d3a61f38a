/*
 * Provides extension predicates and lookups that campaign rules use to decide whether a campaign
 * may show: impression and click limits, interstitial limits by type, impression source
 * classification, event position matching and event parameter matching. Position checks feed
 * counts from EventCounter into Positioning.matchesPosition, so a show decision depends on the
 * counts at the moment it is made.
 */
package app.gandalf.rules

import android.content.Context
import app.campaign.mapper.isPackageInstalled
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.Event
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.Limits
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.Positioning
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.Trigger
import com.obnenor.gandalf.model.campaignBySourceKey
import com.obnenor.gandalf.model.internal.match
import com.obnenor.gandalf.counter.ImpressionScope as CounterScope
import com.obnenor.gandalf.counter.EventScope as EventCounterScope
import com.obnenor.gandalf.counter.EventCounter as EventCounterStore
import com.obnenor.gandalf.counter.ImpressionCounter

/**
 * The count is keyed by campaign and source type, so limits apply separately to placement and
 * event sources. A null limit means no cap; a session limit of 2 with a session count of 2 is
 * already reached.
 */
internal fun Campaign.isImpressionLimitReached(
    counter: ImpressionCounter,
    sourceType: ImpressionSource.SourceType,
): Boolean {
    val key = campaignBySourceKey(sourceType)

    val global = info.impressionLimit.global
    if (global != null && counter.getCount(key, CounterScope.GLOBAL) >= global.toInt()) {
        return true
    }

    val session = info.impressionLimit.session
    if (session != null && counter.getCount(key, CounterScope.SESSION) >= session.toInt()) {
        return true
    }

    return false
}

/**
 * Without a click limit this is never reached.
 */
internal fun Campaign.isClickLimitReached(clickCount: Int): Boolean =
    info.clickLimit?.let { clickCount >= it.toInt() } ?: false

/**
 * This and the next two lookups return a value only for INTERSTITIAL and null for every other
 * type.
 */
internal fun Limits.getRewardedInterstitialIntervalOf(type: CampaignType): Double? =
    if (type == CampaignType.INTERSTITIAL) rewardedInterstitialInterval else null

internal fun Limits.getInterstitialIntervalOf(type: CampaignType): Double? =
    if (type == CampaignType.INTERSTITIAL) interstitialInterval else null

internal fun Limits.getInterstitialsPerSessionOf(type: CampaignType): Int? =
    if (type == CampaignType.INTERSTITIAL) interstitialsPerSession else null

/**
 * LTO campaigns use their spot names as anchors and other campaigns use their placements; an event
 * naming one of them is a PLACEMENT source.
 */
internal fun Campaign.getImpressionSource(event: String): ImpressionSource {
    val anchors = if (this is LtoCampaign) {
        ltoContext.spots.map { it.name }
    } else {
        this.info.placements
    }
    val sourceType = if (anchors.contains(event)) ImpressionSource.SourceType.PLACEMENT
        else ImpressionSource.SourceType.EVENT
    return ImpressionSource(event, sourceType)
}

internal fun LtoCampaign.findTriggerById(eventId: String): Trigger? =
    this.ltoContext.triggers.firstOrNull { it.id == eventId }

internal fun Event.getPositioningFor(counter: EventCounterScope): Positioning? =
    when (counter) {
        EventCounterScope.GLOBAL -> globalPositioning
        EventCounterScope.VERSION -> versionPositioning
        EventCounterScope.SESSION -> sessionPositioning
    }

internal fun Campaign.isBannerCampaign(): Boolean = type == CampaignType.BANNER

// A fixed position always matches; otherwise the position must be the start or lie a whole number of periods after it.
internal fun Positioning.matchesPosition(position: Int): Boolean {
    fixedPositions?.let { if (it.contains(position)) return true }
    endPosition?.let { if (position > it) return false }
    // Worked example: period 3 with no start gives start 3, so 3, 6 and 9 match and 4 does not;
    // endPosition 7 excludes 9. Positions below the start never match, and period 0 matches only
    // the start.
    val interval = period ?: return false
    val start = startPosition ?: interval
    if (position == start) return true
    if (position > start && interval != 0 && (position - start) % interval == 0) return true
    return false
}

internal fun EventCounterStore.isEventCounterMatched(
    event: Event,
    counter: EventCounterScope,
): Boolean {
    // The stored count itself is the position tested, so the result depends on whether the event
    // was counted before this call.
    val position = getCount(event.id, counter)
    return event.getPositioningFor(counter)?.matchesPosition(position) == true
}

/**
 * Both the session number and the in-session event count must match; a missing eventInSession
 * gives false.
 */
internal fun EventCounterStore.isSessionEventMatched(event: Event, session: Int): Boolean {
    val sessionOk = event.eventInSession?.session?.matchesPosition(session) == true
    val inSessionCount = getCount(event.id, EventCounterScope.SESSION)
    val inEventOk = event.eventInSession?.event?.matchesPosition(inSessionCount) == true
    return sessionOk && inEventOk
}

internal fun Campaign.isPromoAppMissing(context: Context): Boolean {
    // Returns false only for a promo app campaign whose package is installed; every other campaign
    // returns true.
    if (this is PromoCampaign && destination is PromoApp) {
        return !context.isPackageInstalled(destination.packageName)
    }
    return true
}

internal fun Event.matchesEventParams(input: Map<String, Any?>?): Boolean {
    val required = this.params
    // No required params matches anything, including null input; otherwise the input must be
    // non-empty and every required param must match it.
    if (required.isNullOrEmpty()) return true
    if (input.isNullOrEmpty()) return false
    return required.all { it.match(input) }
}
