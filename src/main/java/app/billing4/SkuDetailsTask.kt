/*
 * Queries product details for the given product IDs and delivers them as a ProductsResult, with a
 * fixed failure result used whenever null would be delivered. fetchProducts is the entry point: it
 * sets the lateinit productIds and the subscription flag before start, and execute reads both. The
 * response is mapped inside BackgroundRunner, delivered, and then the connection is released.
 */
package app.billing4

import androidx.annotation.MainThread
import app.billing2.toProduct
import billing.ProductsResult
import billing2.BillingConnectionManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.obnenor.billing.google.extensions.querySkuDetailsAsync
import threading.BackgroundRunner

class SkuDetailsTask(
        billingClientConnector: BillingConnectionManager
) : BillingTask<ProductsResult>(billingClientConnector) {

    private lateinit var productIds: List<String>

    private var subscription = true

    companion object {
        /**
         * The shared failure value has no products and an unknown reason, and its third,
         * positional argument is null.
         */
        private val DEFAULT_RESULT = ProductsResult(
                isSuccess = false,
                products = null,
                null,
                debugMessage = "Unknown"
        )

        /**
         * Returns the same shared instance on every read.
         */
        val default: ProductsResult
            get() = DEFAULT_RESULT
    }

    override fun execute(billingClient: BillingClient) {
        billingClient.querySkuDetailsAsync(
                productIds,
                subscription
        ) { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
            run {
                BackgroundRunner.execute {
                    // Known response codes map to their constant names, and any other code falls
                    // back to the debug message. For example, a code not listed here yields
                    // billingResult.debugMessage as the message.
                    val errorMessage = when (billingResult.responseCode) {
                        BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
                        BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                            "FEATURE_NOT_SUPPORTED"
                        BillingResponseCode.SERVICE_DISCONNECTED ->
                            "SERVICE_DISCONNECTED"
                        BillingResponseCode.OK -> "OK"
                        BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
                        BillingResponseCode.SERVICE_UNAVAILABLE ->
                            "SERVICE_UNAVAILABLE"
                        BillingResponseCode.BILLING_UNAVAILABLE ->
                            "BILLING_UNAVAILABLE"
                        BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
                        BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
                        BillingResponseCode.ERROR -> "ERROR"
                        BillingResponseCode.ITEM_ALREADY_OWNED ->
                            "ITEM_ALREADY_OWNED"
                        BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
                        else -> billingResult.debugMessage
                    }

                    // Success means an OK code only. Products are null when the list is null, and
                    // they are still passed through when the response is not OK.
                    deliver(ProductsResult(
                            isSuccess = billingResult.responseCode == BillingResponseCode.OK,
                            products = skuDetailsList?.map { it.toProduct() },
                            debugMessage = billingResult.debugMessage,
                            message = errorMessage
                    ))

                    // Then, complete the task.
                    release()
                }
            }
        }
    }

    /**
     * BillingTask passes null on a setup failure or a disconnect, and here it becomes
     * DEFAULT_RESULT, so an uncancelled callback never receives null.
     */
    override fun deliver(result: ProductsResult?) {
        if (result == null) super.deliver(DEFAULT_RESULT)
        else super.deliver(result)
    }

    @MainThread
    fun fetchProducts(
            productIds: List<String>,
            isSubscription: Boolean,
            callback: (products: ProductsResult?) -> Unit
    ) {
        // Both fields must be set before start, because execute reads them once the connection is
        // ready.
        this.productIds = productIds
        subscription = isSubscription
        start(callback)
    }
}
