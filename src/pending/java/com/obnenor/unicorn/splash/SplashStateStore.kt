package com.obnenor.unicorn.splash

import subjects.EventSubject
import subjects.ValueSubject
import io.reactivex.Observable

class SplashStateStore {
    private val state = EventSubject.create<Boolean>()
    private val stateDelayed = ValueSubject.create<Boolean>()

    fun getState(): Observable<Boolean> {
        return state.distinctUntilChanged()
    }

    fun getStateDelayed(): Observable<Boolean> {
        return stateDelayed.distinctUntilChanged()
    }

    /**
     * Both getters drop repeats, so calling this again gives subscribers no second true.
     */
    fun markReady() {
        state.onNext(true)
        stateDelayed.onNext(true)
    }

}
