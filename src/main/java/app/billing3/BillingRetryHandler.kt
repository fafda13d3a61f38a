/*
 * Refreshes the stored purchase history by running PurchaseHistoryTask, and retries failed runs
 * through delayed Handler messages. start() enables retries and runs a task when the last update
 * is over a minute old; stop() disables them and drops queued messages. A failed task raises
 * retryCount and schedules a message, and handleMessage starts the next attempt only while active.
 * Only one task is tracked at a time: starting another cancels the pending one.
 */
package app.billing3

import android.os.Handler
import android.os.Message
import app.billing4.PurchaseHistoryTask
import billing2.BillingConnectionManager

internal class BillingRetryHandler(

    private val billingClientConnector: BillingConnectionManager,

    private val historyStorage: PurchaseHistoryStorage

) : Handler.Callback {

    private var pendingTask: PurchaseHistoryTask? = null

    private var retryCount = 0

    private var active = false

    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so this object must be
     * created on a thread that has one.
     */
    private val handler = Handler(this)

    private fun cancelPendingMessages() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun isHistoryEmpty(): Boolean = historyStorage.getLastUpdateTime() == 0L

    private fun connectBilling() {
        pendingTask?.cancel()
        val task = PurchaseHistoryTask(billingClientConnector, historyStorage)
        pendingTask = task
        task.start { isSuccess ->
            pendingTask = null
            if (isSuccess == true) {
                retryCount = 0
            } else if(active) {
                retryCount++
                scheduleNextPoll()
            }
        }
    }

    private fun scheduleNextPoll() {
        cancelPendingMessages()
        // The delay grows with each failed attempt; -1 means no further retry
        val interval = if (isHistoryEmpty()) {
            when {
                retryCount <= 2 -> 5_000L
                retryCount <= 4 -> 30_000L
                retryCount <= 7 -> 60_000L
                else -> -1L
            }
        } else {
            when {
                retryCount <= 2 -> 30_000L
                retryCount <= 5 -> 60_000L
                else -> -1L
            }
        }
        if (interval >= 0L) {
            handler.sendEmptyMessageDelayed(0, interval)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        if(active) {
            connectBilling()
        }
        return true
    }

    /**
     * Unlike start(), this ignores active and any running task, so it may cancel and replace a
     * task in progress.
     */
    fun reconnectIfStale() {
        if(System.currentTimeMillis() - historyStorage.getLastUpdateTime() > 60_000L) {
            connectBilling()
        }
    }

    fun stop() {
        active = false
        cancelPendingMessages()
    }

    fun start() {
        active = true
        retryCount = 0
        if(pendingTask==null && System.currentTimeMillis() - historyStorage.getLastUpdateTime() > 60_000L) {
            connectBilling()
        }
    }
}
