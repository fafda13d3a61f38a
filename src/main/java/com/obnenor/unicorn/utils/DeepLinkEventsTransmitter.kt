/*
 * Holds deep-link actions in a BehaviorSubject and exposes them through events only after the
 * splash state stream has emitted. Because events combines both streams, each new splash state
 * repeats the last queued action.
 */
package com.obnenor.unicorn.utils

import com.obnenor.unicorn.splash.SplashStateStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class DeepLinkEventsTransmitter @Inject constructor(
    splashStatus: SplashStateStore
) {

    /**
     * Events that wasn't handled are returned with [events] subscription
     */
    private val queue: BehaviorSubject<DeepLinkAction> by lazy { BehaviorSubject.create<DeepLinkAction>() }

    val events: Observable<DeepLinkAction> =
        Observables.combineLatest(queue, splashStatus.getStateDelayed()) { queueEvent, isSplashHidden ->
            queueEvent
        }

    fun dispatch(action: DeepLinkAction) {
        queue.onNext(action)
    }

}
