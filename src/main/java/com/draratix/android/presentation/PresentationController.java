package com.draratix.android.presentation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Presentation controller interface.
 */
public interface PresentationController {

    /**
     * Loads the presentation with the given [presentationId].
     */
    Object loadPresentation(String presentationId, Continuation<? super Unit> continuation);

    /**
     * Starts the presentation.
     */
    Object start(Continuation<? super Unit> continuation);

    /**
     * Stops the current presentation.
     */
    Object stop(Continuation<? super Unit> continuation);

    /**
     * Set the active state.
     */
    Object setActive(boolean isActive, Continuation<? super Unit> continuation);
}
