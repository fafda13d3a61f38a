/*
 * Wraps one single-thread executor as an Rx scheduler, so its work runs sequentially.
 */
package com.obnenor.billing.tasks

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

internal object SingleThreadScheduler {
  val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
}
