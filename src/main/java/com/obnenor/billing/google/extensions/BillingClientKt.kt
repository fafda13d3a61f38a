/*
 * Wraps Play Billing client calls for acknowledging purchases, launching the purchase flow and
 * querying SKU details or owned purchases, with the subscription flag choosing SUBS or INAPP. The
 * two blocking variants hand the real call to runOnMainThread and park the calling worker thread
 * on a one-count latch. The latch is released only from inside that work, after the result has
 * been stored.
 */
package com.obnenor.billing.google.extensions

import android.app.Activity
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.obnenor.billing.util.runOnMainThread
import java.util.concurrent.CountDownLatch

internal fun BillingClient.acknowledgePurchase(
    purchaseToken: String,
    function: ((BillingResult) -> Unit)?
) {
    val acknowledgePurchaseParams = AcknowledgePurchaseParams
        .newBuilder()
        .setPurchaseToken(purchaseToken)
        .build()
    // A null callback means the acknowledge result is dropped.
    acknowledgePurchase(acknowledgePurchaseParams) { function?.invoke(it) }
}

/**
 * Only the OK response code counts as success, so every other code, including a user cancel, reads
 * as a failure.
 */
internal val BillingResult.isSuccess
    get() = responseCode == BillingClient.BillingResponseCode.OK

@MainThread
internal fun BillingClient.launchPurchaseFlow(activity: Activity, skuDetails: SkuDetails) {
    val params = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .build()
    launchBillingFlow(activity, params)
}

@WorkerThread
internal fun BillingClient.querySkuDetailsBlocking(
    skuList: List<String>,
    subscription: Boolean
): List<SkuDetails>? {
    // The latch lets this thread wait for the single listener call, which stores the list before
    // counting down.
    val latch = CountDownLatch(1)
    var response: List<SkuDetails>? = null

    runOnMainThread {
        // The BillingResult is ignored, so a failed query returns whatever list the listener
        // receives, possibly null.
        querySkuDetailsAsync(skuList, subscription) { _, skuDetailsList ->
            response = skuDetailsList
            latch.countDown()
        }
    }

    // await has no timeout, so this thread stays blocked until the listener has run.
    latch.await()
    return response
}

@WorkerThread
internal fun BillingClient.queryPurchasesBlocking(subscription: Boolean): Purchase.PurchasesResult? {
    val latch = CountDownLatch(1)
    var response: Purchase.PurchasesResult? = null

    runOnMainThread {
        val skuType = if (subscription) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
        // queryPurchases returns its result directly, so the count-down follows right after
        // storing it.
        response = queryPurchases(skuType)
        latch.countDown()
    }

    latch.await()
    return response
}

@MainThread
internal fun BillingClient.querySkuDetails(
    sku: String,
    subscription: Boolean,
    listener: (billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) -> Unit
) {
    // A single SKU is sent as a one-element list.
    querySkuDetailsAsync(listOf(sku), subscription, listener)
}

@MainThread
internal fun BillingClient.querySkuDetailsAsync(
    skuList: List<String>,
    subscription: Boolean,
    listener: (billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) -> Unit
) {
    // The flag selects SUBS for subscriptions and INAPP otherwise, and the query covers only that
    // type.
    val skuType = if (subscription) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
    val params = SkuDetailsParams.newBuilder()
        .setType(skuType)
        .setSkusList(skuList)
        .build()
    querySkuDetailsAsync(params, listener)
}
