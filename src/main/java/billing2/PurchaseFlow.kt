/*
 * Runs a single purchase through a Play BillingClient. launch stores the activity, params and
 * callback, then registers with the connection manager. onConnected queries SKU details and, on a
 * background thread, registers the flow as purchase handler and launches the billing UI.
 * shouldHandlePurchases claims results for this flow, and handlePurchases checks pending state and
 * signature, delivers one PurchaseResult and starts acknowledgement. Setup failure, disconnect,
 * failed query and purchase result each invoke the callback at most once, then reset unregisters
 * the flow and clears its state.
 */
package billing2

import android.app.Activity
import android.os.SystemClock
import app.billing.BillingConfig
import app.billing.PurchaseParams
import app.billing2.toPurchaseRecord
import app.billing3.PurchaseHistoryStorage
import app.billing4.AcknowledgeTask
import billing.ErrorCode
import billing.ProductType2
import billing.PurchaseResult
import com.obnenor.billing.google.extensions.isSuccess
import com.obnenor.billing.google.extensions.querySkuDetails
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import threading.BackgroundRunner
import com.obnenor.billing.util.SignatureVerifier
import java.lang.ref.WeakReference

class PurchaseFlow(
    private val config: BillingConfig,
    private val billingClientConnector: BillingConnectionManager,
    private val historyStorage: PurchaseHistoryStorage
) : BillingConnectionManager.ConnectionListener, BillingConnectionManager.PurchaseFlowHandler {

    private var callback: ((PurchaseResult) -> Unit)? = null
    private var activityRef: WeakReference<Activity>? = null
    private var params: PurchaseParams? = null
    private var skuDetails: SkuDetails? = null
    /**
     * Elapsed-realtime milliseconds of the last accepted launch. reset leaves it unchanged.
     */
    private var lastLaunchTime = 0L

    // Without an explicit activity, the one held by the current flow is checked.
    private fun isActivityDestroyed(targetActivity: Activity? = null): Boolean {
        val activity = targetActivity ?: activityRef?.get()
        return activity == null || activity.isDestroyed
    }

    /**
     * Clearing params also lifts the five-second launch guard, so a new launch is accepted right
     * away.
     */
    private fun reset() {
        billingClientConnector.removeConnectedUser(this)
        billingClientConnector.setPurchaseFlowHandler(null)
        activityRef = null
        callback = null
        skuDetails = null
        params = null
    }

    /**
     * Both unavailable codes map to BillingNotSupported; any code not listed becomes Unknown.
     */
    private fun handleResponseCode(responseCode: Int, isInvisibleError: Boolean) {
        val error = when (responseCode) {
            BillingResponseCode.USER_CANCELED -> ErrorCode.CanceledByUser
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE -> ErrorCode.BillingNotSupported
            BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorCode.AlreadyPurchased
            else -> ErrorCode.Unknown
        }
        deliverError(error, isInvisibleError)
    }

    private fun deliverError(error: ErrorCode, isInvisibleError: Boolean) {
        // With params already cleared, the result carries an empty product id.
        callback?.invoke(PurchaseResult(false, productId = params?.productId.orEmpty(), error = error, invisibleError = isInvisibleError))
        callback = null
    }

    private fun deliverPurchase(purchase: Purchase) {
        // Requires onConnected to have stored skuDetails; otherwise the !! throws.
        val record = purchase.toPurchaseRecord(historyStorage, listOf(skuDetails!!))
        callback?.invoke(PurchaseResult(true, productId = params?.productId!!, purchase = record))
        callback = null
    }

    override fun onSetupFailed(responseCode: Int) {
        handleResponseCode(responseCode, true)
        reset()
    }

    override fun handlePurchases(result: BillingResult, purchases: List<Purchase>?) {
        if (result.isSuccess && !purchases.isNullOrEmpty()) {
            val first = purchases.first()
            // A pending purchase is reported as SlowCard rather than delivered as a success.
            if (first.purchaseState == Purchase.PurchaseState.PENDING) {
                deliverError(ErrorCode.SlowCard, true)
            } else if (SignatureVerifier.verifyPurchase(first.skus.firstOrNull().orEmpty(), config.accountId, first.originalJson, first.signature, "SHA1withRSA")) {
                deliverPurchase(first)
            } else {
                deliverError(ErrorCode.Hacked, true)
            }
            AcknowledgeTask(billingClientConnector, purchases.first().purchaseToken).start()
        } else {
            // A failed or empty result is reported as a visible error.
            handleResponseCode(result.responseCode, false)
        }
        reset()
    }

    override fun onDisconnected() {
        deliverError(ErrorCode.Unknown, true)
        reset()
    }

    override fun onConnected(billingClient: BillingClient) {
        val params = this.params
        // The activity may be gone, or params cleared by an earlier reset, before the connection
        // completes.
        if (isActivityDestroyed() || params == null) {
            deliverError(ErrorCode.Unknown, true)
            reset()
        } else {
            billingClient.querySkuDetails(params.productId, params.productType == ProductType2.Subscription) { result, skus ->
                BackgroundRunner.execute {
                    val activity = activityRef?.get()
                    // The activity is rechecked because it can be destroyed while SKU details are
                    // being queried.
                    if (activity == null || isActivityDestroyed(activity)) {
                        deliverError(ErrorCode.Unknown, true)
                        reset()
                        return@execute
                    } else if (result.responseCode != BillingResponseCode.OK || skus.isNullOrEmpty()) {
                        handleResponseCode(result.responseCode, true)
                        reset()
                        return@execute
                    }
                    skuDetails = skus[0]
                    // Registered before launching so that the purchase result is routed to
                    // handlePurchases.
                    billingClientConnector.setPurchaseFlowHandler(this@PurchaseFlow)
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skus[0])
                        .build()
                    billingClient.launchBillingFlow(activity, flowParams)
                    // Only the activity is dropped; params and callback stay until handlePurchases
                    // ends the flow.
                    activityRef = null
                }
            }
        }
    }

    override fun shouldHandlePurchases(responseCode: Int, purchases: List<Purchase>?): Boolean {
        // Without an active flow, no result belongs to this handler.
        val params = params ?: return false
        if (responseCode != BillingResponseCode.OK) {
            // A non-OK response has no product to match, so the active flow claims it.
            return true
        }
        if (purchases.isNullOrEmpty()) {
            return false
        }
        // An OK result is claimed only when some purchase lists the requested product id.
        return purchases.any { it.skus.contains(params.productId) }
    }

    fun launch(activity: Activity, params: PurchaseParams, callback: (PurchaseResult) -> Unit) {
        val now = SystemClock.elapsedRealtime()
        // A flow that is still active ignores new launches for five seconds.
        if (this.params != null && (now - lastLaunchTime) < 5_000L) {
            return
        }
        // For example, with a launch accepted at 10000 ms, a launch at 13000 ms is ignored while
        // params are set. One at 15000 ms replaces params and callback without invoking the old
        // callback.
        lastLaunchTime = now
        this.params = params
        this.callback = callback
        activityRef = WeakReference(activity)
        // Nothing runs here; the flow continues only through the ConnectionListener callbacks.
        billingClientConnector.addConnectedUser(this)
    }
}
