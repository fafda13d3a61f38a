package com.obnenor.unicorn.utils

import com.obnenor.unicorn.splash.SplashStateHolder
import e.a.e0.c_2
import e.a.m0.a
import e.a.n
import javax.inject.Inject

class ActionDispatcher @Inject constructor(
    splashStatus: SplashStateHolder
) {

    /**
     * The splash value itself is ignored. Each later splash emission repeats the latest event, so
     * one event can arrive more than once.
     */
    val actions: n<DeepLinkEvent>

    private val queueLazy = lazy { a.e<DeepLinkEvent>() }
    private fun queue() = queueLazy.value

    init {
        val splashObservable = splashStatus.stateDelayed
        // Events are held back until the splash state has emitted at least once
        actions = n.combineLatest(
            queue(),
            splashObservable,
            c_2<DeepLinkEvent, Boolean, DeepLinkEvent> { dispatcherItem, loaded ->
                 dispatcherItem
            }
        )
    }

    fun dispatch(action: DeepLinkEvent) = queue().onNext(action)
}
