/*
 * Keeps a splash visible for at least a minimum time. show records the start time and duration,
 * and hideAfterMinimum schedules hideSplash on the main thread once the remainder has passed.
 */
package com.obnenor.unicorn.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class SplashController(
    private val viewHolder: SplashView
) {

    private var startTime: Long = 0 //millis
    private var minDuration: Long = 0 //millis
    private var disposable: Disposable? = null

    fun show(duration: Long) {
        minDuration = duration
        startTime = System.currentTimeMillis()

        // Disposing a pending hide stops an earlier hideAfterMinimum from closing the newly shown
        // splash.
        disposable?.dispose()
        viewHolder.showSplash()
    }

    fun hideAfterMinimum() {
        val timeElapsed = System.currentTimeMillis() - startTime
        // Example: with minDuration 2000 and 500 ms elapsed the delay is 1500; after 2500 ms
        // elapsed it is 0.
        val delay =
            if (timeElapsed >= minDuration) 0L
            else minDuration - timeElapsed

        disposable = Observable.just(0)
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { viewHolder.hideSplash() }
    }

    interface SplashView {
        fun showSplash()
        fun hideSplash()
    }
}
