package com.obnenor.unicorn.activity

import logging.Logger2

internal object PurchaseLogger {
  /**
   * Only logs; passes each ads-enabled value through unchanged.
   */
  val LOG_OBSERVER : (Boolean) -> Unit = { b ->
    Logger2.appLog.log("purchaseObservable ADV SET: $b")
  }
}
