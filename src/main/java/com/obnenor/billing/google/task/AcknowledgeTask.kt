/*
 * Acknowledges one purchase token once the billing client is connected, and reports true only for
 * an OK response code. finish delivers the result and unregisters the task from the connector.
 */
package com.obnenor.billing.google.task

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.obnenor.billing.google.BillingClientConnector
import com.obnenor.billing.google.extensions.acknowledgePurchase

class AcknowledgeTask(billingClientConnector: BillingClientConnector,
                       private val purchaseToken: String)
    : BillingTask<Boolean>(billingClientConnector) {

    override fun execute(billingClient: BillingClient) {
        billingClient.acknowledgePurchase(purchaseToken) {
            finish(it.responseCode == BillingResponseCode.OK)
        }
    }
}
