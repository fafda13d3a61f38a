/*
 * Background job that starts a subscription status check on the main thread and blocks its own
 * worker thread until that check calls back.
 */
package com.obnenor.billing.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.obnenor.billing.core.Billing
import timber.log.Timber
import java.util.concurrent.CountDownLatch

class CheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {

        try {
            // Block the worker until the subscription check reports back
            val countDownLatch = CountDownLatch(1)
            runOnMainThread {
                Billing.subscriptions.checkSubscriptionStatus { countDownLatch.countDown() }
            }
            // There is no timeout, so the job stays busy until the callback counts down; any
            // exception is only logged and success is still returned.
            countDownLatch.await()
        } catch (e: Exception) {
            Timber.e(e)
        }

        return Result.success()
    }
}
