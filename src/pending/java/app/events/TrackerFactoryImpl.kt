/*
 * Builds a PageTrackerImpl for a URL and gives it four new PausableStopwatch instances, so each
 * tracker times its own phases. Every tracker shares the factory's event controller and coroutine
 * scope.
 */
package app.events

import app.control.EventController
import kotlinx.coroutines.CoroutineScope
import timing.PausableStopwatch

class TrackerFactoryImpl(
    private val eventController: EventController,
    private val coroutineScope: CoroutineScope
) : MetricsReporter {
    override fun createTracker(urlToTrack: String): PageTracker {
        return PageTrackerImpl(
            urlToTrack = urlToTrack,
            loadingRecorder = PausableStopwatch(),
            loadingInBackgroundRecorder = PausableStopwatch(),
            onPageRecorder = PausableStopwatch(),
            onPageBackgroundRecorder = PausableStopwatch(),
            eventController = eventController,
            scope = coroutineScope
        )
    }
}
