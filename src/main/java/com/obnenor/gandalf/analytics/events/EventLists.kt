package com.obnenor.gandalf.analytics.events

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Adds [event] to the list kept under [key], creating the list on first use. */
internal fun <T> appendEvent(map: ConcurrentHashMap<String, CopyOnWriteArrayList<T>>, key: String, event: T) {
    map.compute(key) { _, current -> (current ?: CopyOnWriteArrayList()).apply { add(event) } }
}

/** Drops the sent [events] from the list under [key]; an emptied list leaves the map. */
internal fun <T> removeEvents(map: ConcurrentHashMap<String, CopyOnWriteArrayList<T>>, key: String, events: List<Any>) {
    val list = map[key] ?: return
    list.removeAll { event -> events.any { it == event } }
    map.computeIfPresent(key) { _, current -> if (current.isEmpty()) null else current }
}
