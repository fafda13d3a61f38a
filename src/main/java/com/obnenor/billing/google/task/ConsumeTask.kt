/*
 * Consumes one purchase token and retries a failed consume on the same client until three attempts
 * in total have been made. It finishes with whether the last attempt succeeded.
 */
package com.obnenor.billing.google.task

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.obnenor.billing.google.BillingClientConnector
import com.obnenor.billing.google.extensions.isSuccess
import timber.log.Timber

class ConsumeTask(billingClientConnector: BillingClientConnector,
                  private val purchaseToken: String) : BillingTask<Boolean>(billingClientConnector) {

    override fun start(callback: ((Boolean?) -> Unit)?) {
        super.start(callback)
    }

    override fun execute(billingClient: BillingClient) {
        consume(billingClient, 1)
    }

    private fun consume(billingClient: BillingClient, attempt: Int) {
        val billingClient2 = billingClient
        Timber.i("consume")
        val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
        billingClient2.consumeAsync(consumeParams) { billingResult, _ ->
            val consumeSuccessful = billingResult.isSuccess
            // attempt counts from 1: failures on attempts 1 and 2 retry, a failure on attempt 3
            // finishes with false, and a success at any attempt finishes with true at once.
            if (!consumeSuccessful && attempt < 3) {
                // не более 3х попыток
                consume(billingClient2, attempt + 1)
            } else {
                finish(consumeSuccessful)
            }
        }
    }
}
