package com.draratix.android.internal.data;

/**
 * Functional interface we use to communicate the result of the load to the caller.
 */
public interface LoadCallback<T> {

    /**
     * Callback to report a loaded object.
     *
     * @param result The load result.
     */
    void onResult(T result);
}
