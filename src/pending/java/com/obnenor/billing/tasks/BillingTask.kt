package com.obnenor.billing.tasks

import androidx.annotation.MainThread
import app.logging.LogHolder
import com.obnenor.billing.core.BillingEngine

/**
 * Subclasses call this first; it only logs the concrete task class name.
 */
internal open class BillingTask<Result>(protected val billingEngine: BillingEngine) {
  
  @MainThread
  open fun execute(callback: ((Result) -> Unit)?) {
    LogHolder.instance.log("Starting billing task: ${javaClass.simpleName}")
  }
}
