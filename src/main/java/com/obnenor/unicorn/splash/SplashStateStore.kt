/*
 * Keeps a ready flag as two streams: one emits only to current subscribers, and the other replays
 * the last value to late ones.
 */
package com.obnenor.unicorn.splash

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import io.reactivex.Observable

class SplashStateStore {
    private val state = PublishSubject.create<Boolean>()
    private val stateDelayed = BehaviorSubject.create<Boolean>()

    fun getState(): Observable<Boolean> {
        return state.distinctUntilChanged()
    }

    fun getStateDelayed(): Observable<Boolean> {
        return stateDelayed.distinctUntilChanged()
    }

    /**
     * Only true is ever pushed, so each subscriber sees one emission.
     */
    fun markReady() {
        state.onNext(true)
        stateDelayed.onNext(true)
    }

}
