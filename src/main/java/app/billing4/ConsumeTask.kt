package app.billing4

import billing2.BillingConnectionManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.obnenor.billing.google.extensions.isSuccess

class ConsumeTask(
        billingClientConnector: BillingConnectionManager,
        private val purchaseToken: String
) : BillingTask<Boolean>(billingClientConnector) {

    /**
     * attempt counts from 1; every try uses the same purchase token.
     */
    private fun consumeWithRetry(billingClient: BillingClient, attempt: Int) {
        val consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            onConsumeResponse(attempt, billingClient, billingResult)
        }
    }

    private fun onConsumeResponse(
            attempt: Int,
            billingClient: BillingClient,
            billingResult: BillingResult
    ) {
        val success = billingResult.isSuccess

        // If it fails and there is a retry left, try consuming
        // the purchase again.
        if (!success && attempt < 3) {
            // Retries right away with no delay. Attempts 1 and 2 may retry, and attempt 3
            // completes with false, so there are at most three consumeAsync calls.
            val retry = attempt + 1
            consumeWithRetry(billingClient, retry)
        } else {
            // If it is successful or it fails and there is no retry left,
            // complete the task.
            completeWith(success)
        }
    }

    override fun execute(billingClient: BillingClient) {
        // Starting at 1 caps the total at three consume calls.
        consumeWithRetry(billingClient, 1)
    }
}
