/*
 * Delivers deep-link actions passed to dispatch to subscribers of actions, gated on the splash
 * state stream: dispatch feeds a subject that the constructor combines with that stream.
 */
package com.obnenor.unicorn.utils

import com.obnenor.unicorn.splash.SplashStateHolder
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class ActionDispatcher @Inject constructor(
    splashStatus: SplashStateHolder
) {

    val actions: Observable<DeepLinkAction>

    private val queueLazy = lazy { PublishSubject.create<DeepLinkAction>() }
    private fun queue() = queueLazy.value

    init {
        val splashObservable = splashStatus.getStateDelayed()
        // Events are held back until the splash state has emitted at least once
        actions = Observable.combineLatest(
            queue(),
            splashObservable,
            BiFunction<DeepLinkAction, Boolean, DeepLinkAction> { dispatcherItem, loaded ->
                 dispatcherItem
            }
        )
    }

    /**
     * A PublishSubject keeps no history, so an action dispatched while actions has no subscriber
     * is not replayed later.
     */
    fun dispatch(action: DeepLinkAction) = queue().onNext(action)
}
