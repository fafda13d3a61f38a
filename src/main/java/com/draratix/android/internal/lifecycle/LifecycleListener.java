package com.draratix.android.internal.lifecycle;

/**
 * Allows detection of lifecycle changes.
 */
public interface LifecycleListener {

    /**
     * Called when the component becomes visible; onHide is the counterpart.
     */
    void onShow();

    void onHide();
}
