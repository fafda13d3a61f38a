/*
 * Base for billing tasks: execute only logs the subclass name, and subclasses call super, run
 * their work, then invoke callback.
 */
package com.obnenor.billing.tasks

import androidx.annotation.MainThread
import timber.log.Timber
import com.obnenor.billing.core.BillingEngine

internal open class BillingTask<Result>(protected val billingEngine: BillingEngine) {
  
  @MainThread
  open fun execute(callback: ((Result) -> Unit)?) {
    Timber.d("Starting billing task: ${javaClass.simpleName}")
  }
}
