package com.obnenor.advertizer.ads

import android.app.ActivityManager
import com.obnenor.advertizer.Advertizer
import io.a.a.b.a_2
import io.a.b.b_2
import io.a.d.f
import io.a.k_2

abstract class FullScreenAds(private val requestShowObserver: k_2<Type?>?) : BaseAds() {

    enum class Type {
        INTERSTITIAL,
        REWARDED
    }

    abstract val adType : Type

    abstract val isOnScreen : Boolean

    var flowDisposable : b_2? = null

    protected var request : RequestCallback? = null

    open class RequestCallback(val timeOutSec: Long? = null, val isPreCache : Boolean = false) {
        open fun onAddToQueue() {}

        open fun onReady(isPreloaded : Boolean, showAction : Runnable? = null) {}

        open fun onStartShow() {}

        open fun onClick() {}

        open fun onCompleteShown() {}

        open fun onError(error: Advertizer.Error) {}

        open fun onClosed(completed: Boolean) {}

        open fun onCanceled(cause: Advertizer.CancelCause) {}
    }

    val onClick : io.a.l.b_2<Long> = io.a.l.b_2.i()


    open fun disposeRequest() {
        request = null
    }

    fun hasRequest() : Boolean {
        // A null flowDisposable counts as no request.
        return flowDisposable?.b()?.not() == true
    }

    fun cancel(cancelCause : Advertizer.CancelCause? = null) {
        // Cancels only while flowDisposable is non-null and its b() is false, with cause
        // defaulting to MANUAL. The request is cleared either way.
        if (flowDisposable?.b()?.not() == true) {
            flowDisposable?.a()
            request?.onCanceled(cancelCause ?: Advertizer.CancelCause.MANUAL)
        }
        disposeRequest()
    }

    override fun init() {
        addDisposable(onClick.a(a_2.a()).c(f<Long> { request?.onClick() }))
    }

    override fun release() {
        super.release()
        onClick.onComplete()
    }

    fun isAppForeground(): Boolean {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        // A visible process counts as foreground too, not only one at foreground importance.
        return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    open fun requestShow(request: RequestCallback) {
        // Any pending request is cancelled with NEW_REQUEST before the new one is stored, so the
        // earlier callback gets onCanceled.
        cancel(Advertizer.CancelCause.NEW_REQUEST)
        this.request = request
    }

    fun notifyFullScreenShowRequest() {
        requestShowObserver?.onNext(adType)
    }
}
