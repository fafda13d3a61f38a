/*
 * Times one load at a time and publishes how it ended. trackStart stamps the start time, source
 * and event and counts the load. trackComplete or trackError then closes it and emits a
 * LoadingEvent with elapsed milliseconds, the count, event, source and a success flag. Starts made
 * while a load is open are ignored.
 */
package com.obnenor.advertizer.debug

import io.reactivex.subjects.PublishSubject

class LoadingEventTracker {

    private var isLoading: Boolean = false
    private var loadCounter: Int = 0
    private var requestSource: RequestSource? = null
    private var sourceEvent: String? = null
    private var startTime: Long = 0
    val eventSubject = PublishSubject.create<LoadingEvent>()

    fun release() {
        loadCounter = 0
        isLoading = false
    }

    /**
     * Zeroes only the count, so an open load stays open, unlike release.
     */
    fun reset() {
        loadCounter = 0
    }

    fun trackStart(source: RequestSource, event: String? = null) {
        if (isLoading) return
        isLoading = true

        loadCounter++
        startTime = System.currentTimeMillis()

        requestSource = source
        sourceEvent = event
    }

    fun trackComplete() {
        isLoading = false
        eventSubject.onNext(
            LoadingEvent(
                System.currentTimeMillis() - startTime,
                loadCounter,
                sourceEvent,
                requestSource,
                true
            )
        )
    }

    fun trackError(
        message: String
    ) {
        isLoading = false
        eventSubject.onNext(
            LoadingEvent(
                System.currentTimeMillis() - startTime,
                loadCounter,
                sourceEvent,
                requestSource,
                false,
                message
            )
        )
    }
}
