/*
 * Counts sessions in GeneralPrefs: once start is called, each resume signal increments both the
 * overall and the per-version counters. combineLatest emits only after both sources have produced
 * a value, so resumes that come before start add one count when start pairs with the latest
 * resume.
 */
package com.obnenor.gandalf.session

import android.annotation.SuppressLint
import com.obnenor.gandalf.storage.GeneralPrefs
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

internal class SessionTracker(private val storage: GeneralPrefs,
                              private val sessionManager: ActivityLifecycleTracker) {

    val sessionCount: Int get() = storage.sessionCounterForVersion

    private var startSubject = PublishSubject.create<Boolean>()
    private var started = false

    init {
        subscribeToSessions()
    }

    fun start() {
        // Repeated calls return early, so the start subject emits only once.
        if (started) return
        started = true
        startSubject.onNext(true)
    }

    private fun updateCounters() {
        if (started) {
            storage.sessionCounter++
            storage.sessionCounterForVersion++
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeToSessions() {
        Observable.combineLatest(
            sessionManager.getResumeSignalObservable(),
            startSubject,
            BiFunction { t1: Unit, t2: Boolean -> t1 to t2 }
        ).subscribe {
            updateCounters()
        }
    }
}
