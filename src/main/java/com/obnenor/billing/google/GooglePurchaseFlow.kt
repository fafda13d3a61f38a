/*
 * Runs one in-app purchase at a time. launchPurchase stores the product, activity and callback,
 * then registers as a connection listener. onConnected loads the SKU details, installs this object
 * as the connector's purchase interceptor and opens the billing screen. The resulting update comes
 * back through onPurchaseResult, which checks the signature, reports through the callback and
 * starts acknowledgement. Every ending path clears the callback after at most one call and runs
 * reset, which unregisters both roles.
 */
package com.obnenor.billing.google

import android.app.Activity
import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import billing.ErrorCode
import billing.PurchaseResult
import com.obnenor.billing.core.BillingConfig
import com.obnenor.billing.google.history.HistoryStorage
import com.obnenor.billing.google.extensions.isSuccess
import com.obnenor.billing.google.extensions.launchPurchaseFlow
import com.obnenor.billing.google.extensions.querySkuDetails
import com.obnenor.billing.google.purchase.toPurchaseInfo
import com.obnenor.billing.google.task.AcknowledgeTask
import com.obnenor.billing.util.SignatureVerifier
import java.lang.ref.WeakReference

class GooglePurchaseFlow(private val config: BillingConfig,
                         private val billingClientConnector: BillingClientConnector,
                         private val historyStorage: HistoryStorage) : BillingClientConnector.ConnectionListener,
        BillingClientConnector.PurchaseInterceptor {

    private var productId: String? = null
    private var isSubscription = true
    private var activityRef: WeakReference<Activity>? = null
    private var callback: ((PurchaseResult) -> Unit)? = null
    private var skuDetails: SkuDetails? = null
    /**
     * Elapsed-realtime timestamp of the last accepted launch, used by the 5000 ms guard in
     * launchPurchase.
     */
    private var lastLaunchTime = 0L

    /**
     * Uses the given activity, or else the weak reference; a missing or cleared reference counts
     * as unavailable.
     */
    private fun isActivityUnavailable(activity: Activity?) = (activity
            ?: activityRef?.get())?.isDestroyed ?: true

    private fun finishWithResult(error: ErrorCode, notifyCaller: Boolean) {
        callback?.let {
            val result = PurchaseResult(false, productId = productId
                    ?: "", error = error, invisibleError = !notifyCaller)
            it.invoke(result)
        }
        callback = null
    }

    private fun finishWithResponseCode(responseCode: Int, notifyCaller: Boolean) {
        // For example, USER_CANCELED maps to CanceledByUser, and any code not listed, such as
        // ERROR, maps to Unknown.
        val error = when (responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> ErrorCode.CanceledByUser
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorCode.AlreadyPurchased
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> ErrorCode.BillingNotSupported
            else -> ErrorCode.Unknown
        }
        finishWithResult(error, notifyCaller)
    }

    private fun handlePurchase(purchase: Purchase) {
        // skuDetails is set in onConnected before the interceptor is installed, so it is present
        // on this path.
        val purchaseInfo = purchase.toPurchaseInfo(historyStorage, skuDetails!!)
        val result = PurchaseResult(true, productId!!, purchaseInfo)
        callback?.invoke(result)
        callback = null
    }

    private fun reset() {
        // Once the listener is removed, the connector may schedule the client's end if nothing
        // else holds it.
        billingClientConnector.removeConnectionListener(this)
        billingClientConnector.setPurchaseInterceptor(null)
        skuDetails = null
        callback = null
        productId = null
        activityRef = null
        isSubscription = true
    }

    // PRAGMA: Connection listener event handlers

    override fun onConnectionFailed(responseCode: Int) {
        finishWithResponseCode(responseCode, true)
        reset()
    }

    override fun onConnectionInterrupted() {
        finishWithResult(ErrorCode.Unknown, true)
        reset()
    }

    override fun onConnected(client: BillingClient) {
        // Checked before the SKU query so that no query starts when the weakly held activity is
        // already gone.
        if (isActivityUnavailable(null)) {
            finishWithResult(ErrorCode.Unknown, true)
            reset()
            return
        }

        client.querySkuDetails(productId!!, isSubscription) { result, details ->
            val activity = activityRef?.get()
            if (activity == null || isActivityUnavailable(activity)) {
                finishWithResult(ErrorCode.Unknown, true)
                reset()
                return@querySkuDetails
            }

            // Only the first returned SkuDetails is used for the launch.
            if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null && details.isNotEmpty()) {
                skuDetails = details[0]
                // Installed just before the launch, so the update for this product is routed here
                // and not to the plain purchase listeners.
                billingClientConnector.setPurchaseInterceptor(this)
                client.launchPurchaseFlow(activity, details[0])
                // The activity is no longer needed; the flow now waits for onPurchaseResult.
                activityRef = null
            } else {
                finishWithResponseCode(result.responseCode, true)
                reset()
            }
        }
    }

    // PRAGMA: Purchase interceptor event handlers

    override fun onPurchaseResult(result: BillingResult, purchases: List<Purchase>?) {
        if (result.isSuccess && purchases != null && purchases.isNotEmpty()) {
            val purchase = purchases.first()
            // A pending purchase is reported as SlowCard, without the signature check.
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                finishWithResult(ErrorCode.SlowCard, true)
            } else {
                // Checks the original JSON and signature against config.key using SHA1withRSA,
                // passing the first SKU or an empty string.
                if (SignatureVerifier.verifyPurchase(purchase.skus.firstOrNull().orEmpty(), config.key, purchase.originalJson, purchase.signature, "SHA1withRSA")) {
                    handlePurchase(purchase)
                } else {
                    finishWithResult(ErrorCode.Hacked, true)
                }
            }

            // Starts for the first purchase's token after every branch above, pending and failed
            // checks included.
            AcknowledgeTask(billingClientConnector, purchases.first().purchaseToken).start()
        } else {
            // Non-success results, such as a user cancel, are reported with invisibleError set.
            finishWithResponseCode(result.responseCode, false)
        }
        reset()
    }

    override fun shouldIntercept(responseCode: Int, purchases: List<Purchase>?): Boolean {
        // With no flow active, nothing is claimed. While one is active, every non-OK code is
        // claimed (for example USER_CANCELED), and an OK update is claimed only when one of its
        // purchases lists productId, so unrelated purchases reach the other listeners.
        return when {
            productId == null -> false
            responseCode != BillingClient.BillingResponseCode.OK -> true
            purchases == null || purchases.isEmpty() -> false
            else -> purchases.find { it.skus.contains(productId) } != null
        }
    }

    fun launchPurchase(activity: Activity, productId: String, isSubscription: Boolean, callback: (PurchaseResult) -> Unit) {
        val currentTime = SystemClock.elapsedRealtime()
        // Drops a new launch while one is active and less than 5000 ms have passed. For example,
        // with a launch at 10000 ms, a second at 13000 ms is ignored and one at 15500 ms replaces
        // the pending state. Once reset has cleared productId, a launch is always accepted.
        if (this.productId != null && currentTime - lastLaunchTime < 5000) return
        lastLaunchTime = currentTime

        this.productId = productId
        this.isSubscription = isSubscription
        this.callback = callback
        activityRef = WeakReference(activity)
        // If the client is already connected, onConnected runs synchronously inside this call.
        billingClientConnector.addConnectionListener(this)
    }
}
