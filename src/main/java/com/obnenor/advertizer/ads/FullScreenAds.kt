/*
 * Base for full-screen ads of interstitial or rewarded type that keeps one pending RequestCallback
 * and reports its lifecycle to it. requestShow first cancels any active flow with NEW_REQUEST,
 * then stores the new callback. cancel disposes an active flowDisposable, reports the cause and
 * clears the callback. init must run before clicks are forwarded: it relays onClick emissions to
 * the current callback on the main thread, and release completes that subject.
 */
package com.obnenor.advertizer.ads

import android.app.ActivityManager
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

abstract class FullScreenAds(
    private val requestShowObserver: Observer<Type?>?,
    impressionListener: ImpressionListener
) : BaseAds(impressionListener) {

    enum class Type {
        INTERSTITIAL,
        REWARDED
    }

    abstract val adType : Type

    abstract val isOnScreen : Boolean

    var flowDisposable : Disposable? = null

    private val disposables = CompositeDisposable()

    protected var request : RequestCallback? = null

    open class RequestCallback(val timeOutSec: Long? = null, val isPreCache : Boolean = false) {
        open fun onAddToQueue() {}

        open fun onReady(isPreloaded : Boolean, showAction : Runnable? = null) {}

        open fun onStartShow() {}

        open fun onClick() {}

        open fun onCompleteShown() {}

        open fun onError(error: AdsError) {}

        open fun onClosed(completed: Boolean) {}

        open fun onCanceled(cause: AdsCancel) {}
    }

    val onClick : PublishSubject<Long> = PublishSubject.create()


    open fun disposeRequest() {
        request = null
    }

    fun hasRequest() : Boolean {
        // A null disposable counts as no request, the same as a disposed one.
        return flowDisposable?.isDisposed?.not() == true
    }

    fun cancel(cancelCause : AdsCancel? = null) {
        // Cancels only while flowDisposable is non-null and not disposed, with cause
        // defaulting to MANUAL. The request is cleared either way.
        if (flowDisposable?.isDisposed?.not() == true) {
            flowDisposable?.dispose()
            request?.onCanceled(cancelCause ?: AdsCancel.MANUAL)
        }
        disposeRequest()
    }

    open fun init() {
        // The lambda reads request at each click, so a click after cancel or disposeRequest
        // reaches no callback.
        disposables.add(onClick.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> { request?.onClick() }))
    }

    override fun release() {
        super.release()
        onClick.onComplete()
    }

    fun isAppForeground(): Boolean {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        // getMyMemoryState fills the info for this process; both foreground and visible importance
        // count as foreground.
        ActivityManager.getMyMemoryState(appProcessInfo)
        return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    open fun requestShow(request: RequestCallback) {
        // Cancel must come before the assignment, because cancel clears request and would drop the
        // new callback.
        cancel(AdsCancel.NEW_REQUEST)
        this.request = request
    }

    fun notifyFullScreenShowRequest() {
        // Emits nothing when no observer was supplied.
        requestShowObserver?.onNext(adType)
    }
}
