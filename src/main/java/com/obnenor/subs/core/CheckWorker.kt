/*
 * Runs a subscription check as a WorkManager job, blocking the worker thread until
 * verifySubscription on BackgroundRunner calls its callback. It reports success whether the check
 * finished or threw.
 */
package com.obnenor.subs.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.billing.BillingManager
import java.util.concurrent.CountDownLatch
import threading.BackgroundRunner
import timber.log.Timber

class CheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        try {
            // Count of one: the single callback releases await.
            val latch = CountDownLatch(1)

            BackgroundRunner.execute {
                BillingManager.subscriptions.verifySubscription {
                    latch.countDown()
                }
            }

            latch.await()
        } catch (ec: Exception) {
            Timber.e(ec)
        }

        // Success even after a caught exception, so WorkManager does not retry.
        return Result.success()
    }
}
