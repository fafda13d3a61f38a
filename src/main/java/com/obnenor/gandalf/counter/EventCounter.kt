package com.obnenor.gandalf.counter

/**
 * Counts occurrences per event; incrementAll adds one to each event scope.
 */
class EventCounter(storage: CounterStorage) : BaseCounter<EventScope>(storage) {
    fun incrementAll(event: String) {
        EventScope.values().forEach { increment(counter = it, event = event) }
    }
}
