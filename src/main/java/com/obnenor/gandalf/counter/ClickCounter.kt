/*
 * Counts clicks per event; incrementAll adds one to each click scope for that event.
 */
package com.obnenor.gandalf.counter

class ClickCounter(storage: CounterStorage) : BaseCounter<ClickScope>(storage) {
    fun incrementAll(event: String) {
        ClickScope.values().forEach { increment(counter = it, event = event) }
    }
}
