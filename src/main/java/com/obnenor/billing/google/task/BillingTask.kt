/*
 * Base for one-shot billing operations: start stores the callback and registers the task as a
 * connection listener, onConnected runs the subclass's execute, and the subclass ends with finish,
 * which delivers the result and unregisters. A connection failure or interruption delivers null
 * instead.
 */
package com.obnenor.billing.google.task

import androidx.annotation.MainThread
import com.android.billingclient.api.BillingClient
import com.obnenor.billing.google.BillingClientConnector
import timber.log.Timber

abstract class BillingTask<Result>(
    private val billingClientConnector: BillingClientConnector
) : BillingClientConnector.ConnectionListener {

    private var cancelled = false
    /**
     * Cleared after the first delivery and on cancel, so the callback runs at most once per start.
     */
    private var callback: ((Result?) -> Unit)? = null

    override fun onConnectionFailed(error: Int) {
        if (!cancelled) complete(null)
    }

    @MainThread
    fun cancel() {
        cancelled = true
        callback = null
    }

    fun isCancelled(): Boolean {
        return cancelled
    }

    @MainThread
    protected open fun complete(result: Result?) {
        // After cancel, no result reaches the callback, even if an operation already in flight
        // completes.
        if (!cancelled) {
            callback?.invoke(result)
            callback = null
        }
    }

    @MainThread
    protected fun finish(result: Result?) {
        complete(result)
        release()
    }

    @MainThread
    open fun start(callback: ((Result?) -> Unit)? = null) {
        this.callback = callback
        Timber.d("Starting billing task: ${javaClass.simpleName}")
        billingClientConnector.addConnectionListener(this)
    }

    @MainThread
    protected fun release() {
        billingClientConnector.removeConnectionListener(this)
    }

    abstract fun execute(billingClient: BillingClient)

    override fun onConnectionInterrupted() {
        if (!cancelled) complete(null)
    }

    override fun onConnected(billingClient: BillingClient) {
        if (!cancelled) {
            execute(billingClient)
        } else {
            release()
        }
    }
}
