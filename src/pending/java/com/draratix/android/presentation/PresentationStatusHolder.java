package com.draratix.android.presentation;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

public interface PresentationStatusHolder {

    /**
     * Sets the listener to be notified of events.
     */
    void setListener(AdState listener);

    /**
     * RetainMethodSignature marks this signature to be kept exactly as declared.
     */
    @RetainMethodSignature
    String getPresentationStatus();
}
