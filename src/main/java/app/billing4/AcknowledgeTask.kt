/*
 * Acknowledges a purchase by its token once the billing connection is ready, then reports true
 * only for an OK response and releases the connection through completeWith.
 */
package app.billing4

import billing2.BillingConnectionManager
import com.android.billingclient.api.BillingClient
import com.obnenor.billing.google.extensions.acknowledgePurchase

class AcknowledgeTask(
        billingClientConnector: BillingConnectionManager,
        private val purchaseToken: String
) : BillingTask<Boolean>(billingClientConnector) {

    override fun execute(billingClient: BillingClient) {
        billingClient.acknowledgePurchase(purchaseToken) { result ->
            completeWith(result.responseCode == BillingClient.BillingResponseCode.OK)
        }
    }
}
