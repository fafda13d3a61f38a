package com.draratix.android.internal.session;

/**
 * Tracks events.
 */
public interface EventTracker {

    /**
     * Tracks a generic event.
     *
     * @param eventName Name of the event.
     * @param payload Event's payload.
     * @param url Url of the event.
     */
    void trackEvent(
            String eventName,
            String payload,
            String url
    );

    /**
     * Tracks a complete for a specific URL.
     */
    void trackComplete(String url);

    /**
     * Tracks an error event.
     */
    void trackError(String errorMessage);

    /**
     * Tracks a click event.
     */
    void trackClick(String url);
}
