/*
 * Fetches the subscription purchase history, saves it, and reports whether the query succeeded.
 * execute starts the asynchronous query, and onHistoryResponse handles the reply. Every path then
 * releases the connection, either directly or through completeWith.
 */
package app.billing4

import app.billing3.PurchaseHistoryStorage
import billing2.BillingConnectionManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryTask(
        billingClientConnector: BillingConnectionManager,
        private val historyStorage: PurchaseHistoryStorage
) : BillingTask<Boolean>(billingClientConnector) {

    private fun onHistoryResponse(
            billingResult: BillingResult,
            history: List<PurchaseHistoryRecord>?
    ) {
        // Release the BillingClient if it is cancelled.
        if (isCancelled()) {
            // A cancelled task has already dropped its callback, so nothing is delivered and
            // nothing is saved.
            release()
            return
        }

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The history list may be null, and it is passed to storage unchanged.
            historyStorage.saveHistory(history)
            completeWith(true)
            return
        }
        // Otherwise, there is a failure.
        completeWith(false)
    }

    override fun execute(billingClient: BillingClient) {
        billingClient.queryPurchaseHistoryAsync(
                BillingClient.SkuType.SUBS
        ) { billingResult, historyRecords ->
            onHistoryResponse(
                    billingResult,
                    historyRecords
            )
        }
    }
}
