/*
 * Broadcasts a readiness flag through two RxJava subjects, one live-only and one replaying to late
 * subscribers.
 */
package com.obnenor.unicorn.splash

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Holder of the splash screen state
 */
class SplashStateHolder {

    /**
     * Only subscribers present when markReady runs see true; later ones get nothing.
     */
    private val state = PublishSubject.create<Boolean>()
    /**
     * Replays the latest true to anyone subscribing after markReady.
     */
    private val stateDelayed = BehaviorSubject.create<Boolean>()

    fun getState(): Observable<Boolean> {
        return state.distinctUntilChanged()
    }

    fun getStateDelayed(): Observable<Boolean> {
        return stateDelayed.distinctUntilChanged()
    }

    fun markReady() {
        state.onNext(true)
        stateDelayed.onNext(true)
    }

}
