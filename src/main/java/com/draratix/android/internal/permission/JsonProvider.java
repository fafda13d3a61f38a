package com.draratix.android.internal.permission;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * Interface for any class that provides a JSON payload.
 */
public interface JsonProvider {

    /**
     * Returns a JSON payload.
     *
     * @return a JSON payload.
     */
    Object getJson(Continuation<? super JSONObject> continuation);
}
