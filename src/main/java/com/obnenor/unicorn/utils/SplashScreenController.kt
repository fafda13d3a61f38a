/*
 * Keeps a splash view on screen for at least a minimum time. showFor records the start time,
 * cancels any pending hide and shows the splash. hideAfterMinTime then schedules the hide for
 * whatever time remains, or at once if the minimum has passed.
 */
package com.obnenor.unicorn.utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import io.reactivex.rxkotlin.subscribeBy

class SplashScreenController(private val viewHolder: SplashView) {

    interface SplashView {
        fun showSplash()
        fun hideSplash()
    }

    private var startTime = 0L
    private var minTime = 0L
    private var hideDisposable: Disposable? = null

    fun showFor(minTime: Long) {
        this.minTime = minTime
        startTime = System.currentTimeMillis()

        hideDisposable?.dispose()
        viewHolder.showSplash()
    }

    fun hideAfterMinTime() {
        val now = System.currentTimeMillis()
        // Example: with minTime 2000 and 500 ms elapsed, the delay is 1500; with 2500 ms elapsed,
        // it is 0. Without a prior showFor, both start time and minTime are 0, so the hide is
        // immediate.
        val delay = if (now - startTime >= minTime) 0L else minTime - (now - startTime)
        hideDisposable = Observable.just(0)
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                viewHolder.hideSplash()
            }
    }
}
