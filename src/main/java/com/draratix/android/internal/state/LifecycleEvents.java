package com.draratix.android.internal.state;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Represents the state changes of the ad presentation.
 */
public interface LifecycleEvents {

    /**
     * Notifies about the load of the presentation.
     */
    Object onLoad(Continuation<? super Unit> continuation);

    /**
     * Notifies about the presentation showing for the user.
     */
    Object onShow(Continuation<? super Unit> continuation);

    /**
     * Notifies about the presentation closing.
     */
    Object onClose(Continuation<? super Unit> continuation);

    /**
     * Notifies about the presentation losing focus.
     */
    Object onPause(Continuation<? super Unit> continuation);

    /**
     * Notifies about regaining focus from pause.
     */
    Object onResume(Continuation<? super Unit> continuation);

    /**
     * Waits for the presentation for a specific time.
     *
     * @param duration Time to wait for.
     */
    Object waitFor(long duration, Continuation<? super Unit> continuation);

    /**
     * Notifies about the presentation being destroyed.
     */
    Object onDestroy(Continuation<? super Unit> continuation);

    /**
     * Notifies about the presentation being dismissed.
     */
    Object onDismiss(Continuation<? super Unit> continuation);

    /**
     * Called when user wishes to go back.
     */
    Object onBackPressed(Continuation<? super Unit> continuation);

    /**
     * Called when something goes wrong.
     */
    Object onError(Continuation<? super Unit> continuation);

    /**
     * Called when a presentation is ready to be used.
     */
    Object onReady(Continuation<? super Unit> continuation);

    /**
     * Called when a presentation is refreshed.
     */
    Object onRefresh(Continuation<? super Unit> continuation);

    /**
     * Called when a presentation stops.
     */
    Object onStop(Continuation<? super Unit> continuation);

    /**
     * Called when the presentation is finished.
     */
    Object onFinish(Continuation<? super Unit> continuation);

    /**
     * Called when the presentation is completed.
     */
    Object onComplete(Continuation<? super Unit> continuation);
}
