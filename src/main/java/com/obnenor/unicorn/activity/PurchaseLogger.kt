/*
 * Debug-logs each ads-enabled value passing through the purchase stream.
 */
package com.obnenor.unicorn.activity

import timber.log.Timber


internal object PurchaseLogger {
  val LOG_OBSERVER : (Boolean) -> Unit = { b ->
    Timber.d("purchaseObservable ADV SET: $b")
  }
}
