/*
 * Runs the subscription check on the background runner and blocks this worker thread until the
 * check calls back.
 */
package com.obnenor.subs.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import threading.BackgroundRunner
import timber.log.Timber
import java.util.concurrent.CountDownLatch

class CheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {

        try {
            val subscribed = CountDownLatch(1)
            BackgroundRunner.execute(CheckSubscriptionAction(subscribed))
            // Blocks until the subscription check has reported back
            subscribed.await()
        } catch (e: Exception) {
            Timber.e(e)
        }

        return Result.success()
    }
}
