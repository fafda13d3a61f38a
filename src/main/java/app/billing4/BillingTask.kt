package app.billing4

import androidx.annotation.MainThread
import timber.log.Timber
import billing2.BillingConnectionManager
import com.android.billingclient.api.BillingClient

/**
 * Each task registers as a connected user in start and must unregister through release once it
 * finishes or finds itself cancelled.
 */
abstract class BillingTask<Result : Any>(
        private val billingClientConnector: BillingConnectionManager
) : BillingConnectionManager.ConnectionListener {

    private var callback: ((Result?) -> Unit)? = null
    /**
     * Once set, no listener method or deliver invokes the callback again.
     */
    private var cancelled = false

    override fun onSetupFailed(responseCode: Int) {
        if (cancelled) return

        deliver(null)
    }

    /**
     * Cancels the task.
     */
    @MainThread
    fun cancel() {
        cancelled = true
        // Dropping the callback frees whatever it captures, and a later deliver finds nothing to
        // call.
        callback = null
    }

    override fun onDisconnected() {
        if (cancelled) return

        deliver(null)
    }

    override fun onConnected(billingClient: BillingClient) {
        if (cancelled) {
            // A connection that arrives after cancel is handed back at once instead of running the
            // task.
            release()
            return
        }

        execute(billingClient)
    }

    /**
     * Delivers the result to the callback.
     */
    @MainThread
    protected open fun deliver(result: Result?) {
        if (cancelled) return

        callback?.invoke(result)
        // Cleared after the first call, so a result is delivered at most once, even if a
        // disconnect follows completion.
        callback = null
    }

    /**
     * Delivers the result to the callback and releases BillingClient.
     */
    @MainThread
    protected fun completeWith(result: Result?) {
        // release still runs when the task is cancelled, because deliver only skips the callback.
        deliver(result)
        release()
    }

    /**
     * Releases BillingClient.
     */
    @MainThread
    protected fun release() {
        billingClientConnector.removeConnectedUser(this)
    }

    /**
     * Retrieves whether or not the task is cancelled.
     */
    fun isCancelled() = cancelled

    /**
     * Executes the task.
     * @param billingClient the BillingClient.
     */
    abstract fun execute(billingClient: BillingClient)

    /**
     * Starts the task.
     */
    @MainThread
    open fun start(callback: ((Result?) -> Unit)? = null) {
        // Set before registering, so a result produced once the connection is available reaches
        // it.
        this.callback = callback

        Timber.d("Starting billing task: ${this::class.java.simpleName}")

        billingClientConnector.addConnectedUser(this)
    }
}
