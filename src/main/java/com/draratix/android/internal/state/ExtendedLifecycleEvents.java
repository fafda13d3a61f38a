package com.draratix.android.internal.state;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Extension of the LifecycleEvents.
 */
public interface ExtendedLifecycleEvents extends LifecycleEvents {

    /**
     * Schedules timeouts.
     *
     * @param timeout The main timeout.
     * @param maximum The maximum timeout.
     */
    Object scheduleTimeouts(long timeout, long maximum, Continuation<? super Unit> continuation);

    /**
     * delegate may be any LifecycleEvents, e.g. a NoOpPresentationListener so that events have no
     * effect.
     */
    Object delegateTo(
            LifecycleEvents delegate,
            Continuation<? super Unit> continuation
    );
}
