/*
 * Shared counting logic for scope enums: each count is stored under the event name plus the
 * scope's key, and subclasses fix which scope type applies.
 */
package com.obnenor.gandalf.counter

abstract class BaseCounter<T: CounterKey>(private val storage: CounterStorage) {
    fun getCount(event: String, counter: T): Int {
        return storage.getCount(event = event, counter = counter.key)
    }

    /**
     * Reads the stored count (0 when absent) and writes back one more, so 4 becomes 5.
     */
    fun increment(counter: T, event: String) {
        val currentCount: Int = getCount(event = event, counter = counter)
        storage.setCount(event = event, counter = counter.key, count = currentCount + 1)
    }

    /**
     * Takes no event, so it resets this scope's count for every event at once.
     */
    fun clearCounter(counter: T) {
        storage.resetMatching(counter = counter.key)
    }

    fun setCount(event: String, counter: T, count: Int) {
        storage.setCount(event = event, counter = counter.key, count = count)
    }
}
