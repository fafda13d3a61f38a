/*
 * Relays ad-load results to MainActivity: the subscription goes to MainActivity.setDisposable,
 * each loaded action calls hideSplash(true), and an error or completion calls hideSplash(false).
 */
package com.obnenor.unicorn.activity

import com.obnenor.unicorn.ads.AdController
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AdLoadObserver(private val weakActivity: MainActivity) : Observer<AdController.AdLoadAction> {

    override fun onSubscribe(d: Disposable) {
        MainActivity.setDisposable(weakActivity, d)
    }

    override fun onNext(action: AdController.AdLoadAction) {
        weakActivity.hideSplash(true)
    }

    /**
     * Failure and completion take the same path.
     */
    override fun onError(e: Throwable) {
        weakActivity.hideSplash(false)
    }

    override fun onComplete() {
        weakActivity.hideSplash(false)
    }
}
