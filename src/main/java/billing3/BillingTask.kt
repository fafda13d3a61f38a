package billing3

import androidx.annotation.MainThread
import app.billing.BillingEngine
import timber.log.Timber

/**
 * Base class for billing tasks that run against [billingEngine].
 */
open class BillingTask<Result>(protected val billingEngine: BillingEngine) {

    /**
     * Starts the task.
     *
     * @param callback Optional callback invoked on the main thread with the task's result.
     */
    @MainThread
    open fun start(callback: ((Result) -> Unit)?) {
        // Subclasses call super first, so every run is logged; this base never invokes the
        // callback.
        Timber.d("Starting billing task: ${javaClass.simpleName}")
    }
}
