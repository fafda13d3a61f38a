package com.obnenor.gandalf.counter

/**
 * Counts impressions per event; incrementAll adds one to each impression scope for it.
 */
class ImpressionCounter(storage: CounterStorage) : BaseCounter<ImpressionScope>(storage) {
    fun incrementAll(event: String) {
        ImpressionScope.values().forEach { increment(counter = it, event = event) }
    }
}
