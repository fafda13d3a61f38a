package com.obnenor.subs.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.obnenor.subs.manager.SubscriptionManager
import java.util.concurrent.CountDownLatch
import logging.core.ErrorLogger

class CheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        try {
            // Blocks the worker thread, with no timeout, until the first subscription event.
            val latch = CountDownLatch(1)

            SubscriptionManager.execute {
                SubscriptionEvents.subscribe {
                    latch.countDown()
                }
            }

            latch.await()
        } catch (ec: Exception) {
            ErrorLogger.log(ec)
        }

        // Errors are only logged and success is always returned, so the work is never retried.
        return Result.success()
    }
}
