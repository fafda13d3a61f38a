/*
 * Fetches the subscription purchase history and writes it to HistoryStorage, which also records
 * the sync time. It completes with true on an OK response and false otherwise, and
 * HistoryRetryController uses that result to schedule retries.
 */
package com.obnenor.billing.google.task

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.obnenor.billing.google.BillingClientConnector
import com.obnenor.billing.google.history.HistoryStorage

class HistoryQueryTask(
    billingClientConnector: BillingClientConnector,
    private val historyStorage: HistoryStorage
) : BillingTask<Boolean>(billingClientConnector) {

    override fun execute(billingClient: BillingClient) {
        // запрашиваем только подписки
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { result, list ->
            if (isCancelled()) {
                release()
            } else {
                if (result.responseCode == BillingResponseCode.OK) {
                    historyStorage.saveHistory(list)
                    finish(true)
                } else {
                    finish(false)
                }
            }
        }
    }
}
