package com.obnenor.billing.google.history

import android.os.Handler
import android.os.Message
import com.obnenor.billing.google.BillingClientConnector
import com.obnenor.billing.google.task.HistoryQueryTask

/**
 * Keeps the stored purchase history fresh and retries failed syncs on a backoff while started.
 */
class HistoryRetryController(
    private val billingClientConnector: BillingClientConnector,
    private val historyStorage: HistoryStorage
) : Handler.Callback {

    // компонент, который обновляет историю покупок.
    // при ошибке повторяет попытку позже

    private val handler = Handler(this)
    /**
     * Starts out stopped, so a failed sync schedules no retry until start() is called.
     */
    private var cancelled = true
    private var pendingTask: HistoryQueryTask? = null
    private var errorsCount = 0

    private fun cancelScheduledUpdate() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun isHistoryStale(): Boolean =
            historyStorage.getLastSyncTime() == 0L

    private fun runSync() {
        // Only one sync runs at a time. Cancelling the previous task means its callback never
        // fires.
        pendingTask?.cancel()
        val task = HistoryQueryTask(billingClientConnector, historyStorage)
        pendingTask = task
        task.start {
            // задача закончилась
            val success = it ?: false
            pendingTask = null
            if (success) {
                errorsCount = 0
            }
            else {
                if (!cancelled) {
                    errorsCount++
                    scheduleNextSync()
                }
            }
        }
    }

    private fun scheduleNextSync() {
        cancelScheduledUpdate()
        // The count is at least 1 here. With no history: 5s for failures 1-2, 30s for 3-4, 60s for
        // 5-7. With history: 30s for 1-2, 60s for 3-5. Any later failure stops retrying.
        val delay = if (isHistoryStale()) {
            // если нет данных, то пытаемся чаще
            when {
                // первые 3 раза повторяем быстро
                errorsCount in 0..2 -> 5 * 1000L
                // следующие 2 раза реже
                errorsCount in 3..4 -> 30 * 1000L
                // затем ещё 3 раза раз в минуту
                errorsCount in 5..7 -> 60 * 1000L
                // дальше не повторяем
                else -> -1L
            }
        } else {
            // если данные уже есть, то паузы существенно больше
            when {
                // первые 3 раза повторяем быстро
                errorsCount in 0..2 -> 30 * 1000L
                // вторые 3 раза реже
                errorsCount in 3..5 -> 60 * 1000L
                // дальше не повторяем
                else -> -1L
            }
        }
        // A negative delay means retries are exhausted until start() resets the count.
        if (delay >= 0L) {
            // запускаем таймер
            handler.sendEmptyMessageDelayed(0, delay)
        }
    }

    /**
     * A retry message already delivered after stop() is ignored.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (!cancelled) {
            runSync()
        }
        return true
    }

    /**
     * Runs even while stopped, but a failure then schedules no retry. With no sync time stored the
     * difference is the whole clock value, so a sync always runs.
     */
    fun refreshIfStale() {
        val staleTime = System.currentTimeMillis() - historyStorage.getLastSyncTime()
        // проверяем не чаще раза в минуту
        if (staleTime > 60 * 1000) {
            runSync()
        }
    }

    /**
     * A sync already running is not cancelled, but its failure will not schedule a retry.
     */
    fun stop() {
        cancelled = true
        cancelScheduledUpdate()
    }

    /**
     * Resets the retry count. A sync already in flight is left to finish rather than restarted.
     */
    fun start() {
        cancelled = false
        errorsCount = 0
        if (pendingTask == null) {
            refreshIfStale()
        }
    }
}
