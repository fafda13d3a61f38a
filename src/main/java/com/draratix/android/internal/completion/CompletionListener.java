package com.draratix.android.internal.completion;

/**
 * Represents a listener for user completion events.
 */
public interface CompletionListener {

    /**
     * Called when the user has completed.
     */
    void onCompleted();
}
