/*
 * Decides when to leave the video splash by combining two BehaviorSubjects. One tracks visibility,
 * driven by onResume and onPause. The other tracks completion, set by the fragment or by pausing
 * before the end. jumpToNext runs only while the screen is resumed and the video is done.
 */
package com.obnenor.unicorn.splash

import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

import app.coloring.BasePresenter
import io.reactivex.rxkotlin.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class VideoSplashPresenter @Inject constructor() : BasePresenter<VideoSplashView>() {
    /**
     * BehaviorSubjects keep the last value, so a state set before subscribe still reaches
     * combineLatest.
     */
    private val visible = BehaviorSubject.create<Boolean>()
    private val videoCompleted = BehaviorSubject.create<Boolean>()

    override fun onPause() {
        visible.onNext(false)
        // Leaving the screen before the video ended counts as having watched it.
        if (!videoCompleted.hasValue()) {
            markVideoCompleted()
        }
        super.onPause()
        Timber.d("VSS_LOG: onPause")
    }

    override fun onResume() {
        super.onResume()
        visible.onNext(true)
        Timber.d("VSS_LOG: onResume")
    }

    /**
     * Each later pause and resume sends visible true again, so jumpToNext can run once per resume
     * after completion.
     */
    override fun subscribe() {
        super.subscribe()
        // Moves on only once the screen is visible and the video has completed.
        val disposable = Observable.combineLatest(
                visible.distinctUntilChanged().filter { it == true },
                videoCompleted.filter { it == true }) { t1, t2 -> t1 && t2 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.jumpToNext()
                }
        disposable.addTo(disposables)
    }

    fun markVideoCompleted() {
        videoCompleted.onNext(true)
        Timber.d("VSS_LOG: onVideoCompleted")
    }
}
