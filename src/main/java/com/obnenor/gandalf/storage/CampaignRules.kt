/*
 * Rule helpers that decide whether a campaign may show: position tests against event counters,
 * click and impression limits, event parameter matching and per-type interstitial limits. Event
 * rules take a count from an EventCounter and test it with matchesPosition, choosing the
 * Positioning by scope through getPositioning. Impression limits turn a source type into a counter
 * key and compare its global and session counts. The functions keep no state of their own; every
 * count comes from the counter passed in.
 */
package com.obnenor.gandalf.storage

import android.content.Context
import com.obnenor.gandalf.counter.EventCounter
import com.obnenor.gandalf.counter.EventScope
import com.obnenor.gandalf.counter.ImpressionCounter
import com.obnenor.gandalf.counter.ImpressionScope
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
import com.obnenor.gandalf.utils.device.AppInstallChecker

/**
 * True if [position] is one of the fixed positions, or lies on the periodic sequence
 * starting at the start position (or the period, if no start is set) and not past the end position.
 */
internal fun Positioning.matchesPosition(position: Int): Boolean {
    if (fixedPositions?.contains(position) == true) return true
    // An end position bounds only the periodic sequence; fixed positions checked above still match
    // past it.
    if (endPosition?.let { position > it } == true) return false

    val per = period ?: return false
    val start = startPosition ?: per
    // Example: period 3 with no start gives start 3, so 3, 6 and 9 match while 1 and 4 do not;
    // with start 2 and period 0 only position 2 matches, and the zero check keeps the modulo from
    // dividing by zero.
    return when {
        position == start -> true
        position > start -> per != 0 && (position - start) % per == 0
        else -> false
    }
}

internal fun EventCounter.matchesCounter(event: Event, scope: EventScope): Boolean {
    // The event's current count in the given scope is the position tested; a scope without
    // positioning never matches.
    val count = getCount(event.id, scope)
    return event.getPositioning(scope)?.matchesPosition(count) == true
}

internal fun EventCounter.matchesSession(event: Event, position: Int): Boolean {
    // Both the session number and the event's count within the session must match; an event
    // without an in-session rule never matches.
    val sessionMatch = event.eventInSession?.session?.matchesPosition(position) == true
    val count = getCount(event.id, EventScope.SESSION)
    val eventMatch = event.eventInSession?.event?.matchesPosition(count) == true
    return sessionMatch && eventMatch
}

internal fun Campaign.isBanner(): Boolean =
    type == CampaignType.BANNER

internal fun LtoCampaign.findTrigger(eventId: String): Trigger? =
    ltoContext.triggers.find { it.id == eventId }

internal fun Campaign.resolveImpressionSource(event: String): ImpressionSource {
    // For LTO campaigns the spot names serve as placements; an event name found among them counts
    // as a placement impression, any other as an event impression.
    val placements = if (this is LtoCampaign) {
        ltoContext.spots.map { it.name }
    } else {
        info.placements
    }
    val sourceType = if (placements.contains(event)) {
        ImpressionSource.SourceType.PLACEMENT
    } else {
        ImpressionSource.SourceType.EVENT
    }
    return ImpressionSource(event, sourceType)
}

internal fun Limits.getInterstitialsPerSession(type: CampaignType): Int? = when (type) {
    CampaignType.INTERSTITIAL -> interstitialsPerSession
    else -> null
}

internal fun Campaign.isClickLimitReached(clicks: Int): Boolean {
    // With no click limit set, the limit is never reached.
    val clickLimit = info.clickLimit ?: return false
    return clicks >= clickLimit
}

internal fun Campaign.isImpressionLimitReached(
    counter: ImpressionCounter,
    sourceType: ImpressionSource.SourceType,
): Boolean {
    val source = campaignBySourceKey(sourceType)
    // Either limit alone blocks; an unset limit is skipped, so with neither set the result is
    // false.
    info.impressionLimit.global?.let { global ->
        if (counter.getCount(source, ImpressionScope.GLOBAL) >= global) return true
    }
    info.impressionLimit.session?.let { session ->
        if (counter.getCount(source, ImpressionScope.SESSION) >= session) return true
    }
    return false
}

internal fun com.obnenor.gandalf.model.Event.matchesParams(params: Map<String, Any>?): Boolean {
    // An event that needs no params matches any input, while one that needs params fails on null
    // or empty input; otherwise every required param must match the given map.
    val eventParams = this.params?.takeIf { it.isNotEmpty() } ?: return true
    val metParams = params?.takeIf { it.isNotEmpty() } ?: return false
    return eventParams.all { it.match(metParams) }
}

internal fun Limits.getInterstitialInterval(type: CampaignType): Double? = when (type) {
    CampaignType.INTERSTITIAL -> interstitialInterval
    else -> null
}

internal fun Limits.getRewardedInterstitialInterval(type: CampaignType): Double? = when (type) {
    CampaignType.INTERSTITIAL -> rewardedInterstitialInterval
    else -> null
}

internal fun Campaign.isPromoAppNotInstalled(context: Context): Boolean {
    // Anything other than a promo campaign whose destination is an app counts as not installed, so
    // it passes this check.
    val destination = (this as? PromoCampaign)?.destination as? PromoApp ?: return true
    return !AppInstallChecker.isInstalled(context, destination.packageName)
}

internal fun com.obnenor.gandalf.model.Event.getPositioning(scope: EventScope): Positioning? = when (scope) {
    EventScope.GLOBAL -> globalPositioning
    EventScope.VERSION -> versionPositioning
    EventScope.SESSION -> sessionPositioning
}
