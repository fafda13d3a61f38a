/*
 * Looks up product details for a list of IDs and turns them into a ProductsResult with a success
 * flag, the mapped products, a readable status name and the debug message. queryProducts sets the
 * query parameters and then starts the task, and the query runs when the connector reports a
 * connection. complete replaces any null result with a shared unknown result, so the callback
 * never receives null.
 */
package com.obnenor.billing.google.task

import androidx.annotation.MainThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import billing.ProductsResult
import com.obnenor.billing.google.BillingClientConnector
import com.obnenor.billing.google.extensions.querySkuDetailsAsync
import com.obnenor.billing.google.purchase.toSkuProduct

class SkuDetailsTask(billingClientConnector: BillingClientConnector)
    : BillingTask<ProductsResult>(billingClientConnector) {

    /**
     * Set only by queryProducts. Calling start directly leaves it uninitialized, and execute would
     * then throw when it reads it.
     */
    private lateinit var productIds: List<String>
    private var includeSubs: Boolean = true

    override fun execute(billingClient: BillingClient) {
        billingClient.querySkuDetailsAsync(productIds, includeSubs) { billingResult, list ->
            val status = when (billingResult.responseCode) {
                BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
                BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
                BillingResponseCode.ERROR -> "ERROR"
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
                BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
                BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
                BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
                BillingResponseCode.OK -> "OK"
                BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
                BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
                BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
                BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
                else -> {billingResult.debugMessage ?: getUnknownResult().message}
            }
            val success = billingResult.responseCode == BillingResponseCode.OK
            val info = list?.map { it.toSkuProduct() }
            complete(ProductsResult(success, info, message = status, debugMessage = billingResult.debugMessage))
            release()
        }
    }

    override fun complete(result: ProductsResult?) {
        if (result == null) {
            super.complete(getUnknownResult())
        } else {
            super.complete(result)
        }
    }

    @MainThread
    fun queryProducts(productIds: List<String>, includeSubs: Boolean, callback: (ProductsResult?) -> Unit) {
        this.productIds = productIds
        this.includeSubs = includeSubs
        start(callback)
    }

    companion object {
        /**
         * One shared instance, returned every time a null result is replaced.
         */
        private val unknownResult = ProductsResult(false, null, null, debugMessage = "Unknown")
        fun getUnknownResult() : ProductsResult {
            return unknownResult
        }
    }
}
