/*
 * A separate single-thread scheduler, used by SubscriptionStatusTask, whose thread isn't shared
 * with SingleThreadScheduler.
 */
package com.obnenor.billing.tasks

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

internal object SingleThreadSchedulerHolder {
  val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
}
