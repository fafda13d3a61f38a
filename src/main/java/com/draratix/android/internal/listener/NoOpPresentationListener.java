/*
 * Implements every LifecycleEvents callback as a suspending call that finishes at once by
 * returning Unit.INSTANCE, so callers never wait and no state is kept between calls. It can stand
 * in wherever a LifecycleEvents is needed but no reaction to presentation events is wanted.
 */
package com.draratix.android.internal.listener;

import com.draratix.android.internal.state.LifecycleEvents;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Presentation listener that does nothing when the presentation lifecycle events occur.
 */
public final class NoOpPresentationListener implements LifecycleEvents {
    @Override
    public Object onLoad(Continuation<? super Unit> continuation) {
        // Returning a result instead of the coroutine suspension marker tells the Kotlin caller
        // the call completed without suspending, so the continuation is never resumed later.
        return Unit.INSTANCE;
    }

    @Override
    public Object onShow(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onClose(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object waitFor(long timeOut, Continuation<? super Unit> continuation) {
        // The timeout is ignored: the wait ends immediately whatever its value, including zero or
        // negative.
        return Unit.INSTANCE;
    }

    @Override
    public Object onDestroy(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onBackPressed(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onError(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onReady(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onDismiss(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onRefresh(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onStop(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onFinish(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onComplete(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onPause(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object onResume(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
