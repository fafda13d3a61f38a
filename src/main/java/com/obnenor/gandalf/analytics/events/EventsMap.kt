/*
 * Stores queued analytics events in memory, in eight thread-safe maps (one per event type), each
 * mapping a string key to a list of events. The `append` overloads send each event to the map for
 * its type. `remove`, `eventsByModel`, `getEventModels` and `hasEvents` look across all eight
 * maps, so callers can work by key without knowing the event type. The Gson names on the fields
 * fix the JSON shape when the whole object is serialized.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@Keep
class EventsMap(
    @SerializedName("simpleEvents")
    val simpleEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<SimpleAnalyticsEvent>> = ConcurrentHashMap(),
    @SerializedName("invalidElementEvents")
    val invalidElementEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<InvalidNativeElementEvent>> = ConcurrentHashMap(),
    @SerializedName("campaignImpressions")
    val campaignImpressions: ConcurrentHashMap<String, CopyOnWriteArrayList<CampaignImpressionEvent>> = ConcurrentHashMap(),
    @SerializedName("adsImpressions")
    val adsImpressions: ConcurrentHashMap<String, CopyOnWriteArrayList<AdsImpressionEvent>> = ConcurrentHashMap(),
    @SerializedName("failImpressions")
    val failImpressions: ConcurrentHashMap<String, CopyOnWriteArrayList<ImpressionFailEvent>> = ConcurrentHashMap(),
    @SerializedName("inAppEvents")
    val purchaseEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<ProductPurchaseEvent>> = ConcurrentHashMap(),
    @SerializedName("sessionEvents")
    val sessionEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<CustomSessionEvent>> = ConcurrentHashMap(),
    @SerializedName("startEndSessionEvents")
    val startEndSessionEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<StartEndSessionEvent>> = ConcurrentHashMap()
) {
    /**
     * Kotlin picks the overload from the event's compile-time type, so an event held as a
     * supertype or as `Any` will not resolve to these. Each call only passes its own map to
     * `appendEvent`.
     */
    fun append(key: String, event: SimpleAnalyticsEvent) = appendEvent(simpleEvents, key, event)
    fun append(key: String, event: InvalidNativeElementEvent) = appendEvent(invalidElementEvents, key, event)
    fun append(key: String, event: CampaignImpressionEvent) = appendEvent(campaignImpressions, key, event)
    fun append(key: String, event: AdsImpressionEvent) = appendEvent(adsImpressions, key, event)
    fun append(key: String, event: ImpressionFailEvent) = appendEvent(failImpressions, key, event)
    fun append(key: String, event: ProductPurchaseEvent) = appendEvent(purchaseEvents, key, event)
    fun append(key: String, event: CustomSessionEvent) = appendEvent(sessionEvents, key, event)
    fun append(key: String, event: StartEndSessionEvent) = appendEvent(startEndSessionEvents, key, event)

    /**
     * The same key and list are passed to all eight maps, so `events` may mix event types; each
     * map is handed the whole list, not just the entries of its own type.
     */
    fun remove(key: String, events: List<Any>) {
        removeEvents(simpleEvents, key, events)
        removeEvents(invalidElementEvents, key, events)
        removeEvents(campaignImpressions, key, events)
        removeEvents(adsImpressions, key, events)
        removeEvents(failImpressions, key, events)
        removeEvents(purchaseEvents, key, events)
        removeEvents(sessionEvents, key, events)
        removeEvents(startEndSessionEvents, key, events)
    }

    /**
     * The maps are checked in a fixed order and only the first one holding `model` is returned. If
     * "k" is in both `simpleEvents` and `sessionEvents`, only the simple events come back. The
     * result is an `ArrayList` copy, so later appends do not change it. Returns null when no map
     * has the key.
     */
    fun eventsByModel(model: String): List<Any>? {
        return when {
            simpleEvents.containsKey(model) -> {
                simpleEvents[model]?.let { ArrayList(it) }
            }
            invalidElementEvents.containsKey(model) -> {
                invalidElementEvents[model]?.let { ArrayList(it) }
            }
            campaignImpressions.containsKey(model) -> {
                campaignImpressions[model]?.let { ArrayList(it) }
            }
            adsImpressions.containsKey(model) -> {
                adsImpressions[model]?.let { ArrayList(it) }
            }
            failImpressions.containsKey(model) -> {
                failImpressions[model]?.let { ArrayList(it) }
            }
            purchaseEvents.containsKey(model) -> {
                purchaseEvents[model]?.let { ArrayList(it) }
            }
            sessionEvents.containsKey(model) -> {
                sessionEvents[model]?.let { ArrayList(it) }
            }
            startEndSessionEvents.containsKey(model) -> {
                startEndSessionEvents[model]?.let { ArrayList(it) }
            }
            else -> null
        }
    }

    /**
     * Set `+` builds a new set, so a key used in several maps appears only once.
     */
    fun getEventModels() = simpleEvents.keys + invalidElementEvents.keys + campaignImpressions.keys +
            adsImpressions.keys + failImpressions.keys + purchaseEvents.keys + sessionEvents.keys +
            startEndSessionEvents.keys

    /**
     * Checks for keys, not events: a key mapped to an empty list still makes this true.
     */
    val hasEvents: Boolean
        get() { return simpleEvents.isNotEmpty() || invalidElementEvents.isNotEmpty() ||
                campaignImpressions.isNotEmpty() || adsImpressions.isNotEmpty() || failImpressions.isNotEmpty() ||
                purchaseEvents.isNotEmpty() || sessionEvents.isNotEmpty() || startEndSessionEvents.isNotEmpty()
        }

}
