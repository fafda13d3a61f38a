package com.draratix.android.internal.session;

import com.draratix.android.internal.permission.JsonProvider;

import kotlin.coroutines.Continuation;

/**
 * The session's data fetcher is responsible for fetching session data.
 */
public interface DataFetcher {

    /**
     * Fetches the session data.
     *
     * @param endpoint The end point for the request.
     *
     * @return The fetch result.
     */
    Object fetchSession(String endpoint, Continuation<? super SessionData> continuation);

    /**
     * Fetches the session data with tracking.
     *
     * @param tracker Tracker to be used.
     * @param journeyProvider The journey provider to be used.
     *
     * @return The fetch result.
     */
    Object fetchTracked(EventTracker tracker, JsonProvider journeyProvider,
            Continuation<? super SessionData> continuation);
}
