/*
 * Loads the owned purchases of one kind, subscriptions or one-time, off the main thread. It keeps
 * only purchased entries whose signature verifies against the configured key, fetches SKU details
 * for all of them in one query, and converts each to Purchase2 with the history storage. The
 * result reaches finish on the main thread, and an error or missing data gives an empty list.
 */
package com.obnenor.billing.google.task

import android.annotation.SuppressLint
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.obnenor.billing.core.BillingConfig
import com.obnenor.billing.google.BillingClientConnector
import com.obnenor.billing.google.extensions.queryPurchasesBlocking
import com.obnenor.billing.google.extensions.querySkuDetailsBlocking
import com.obnenor.billing.google.history.HistoryStorage
import com.obnenor.billing.google.purchase.toPurchaseInfo
import billing.Purchase2
import com.obnenor.billing.util.SignatureVerifier
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Class for getting list of purchases
 */
internal class PurchaseLoader(
    billingClientConnector: BillingClientConnector,
    private val config: BillingConfig,
    private val historyStorage: HistoryStorage,
    private val subscriptions: Boolean
) : BillingTask<List<Purchase2>>(billingClientConnector) {

    @SuppressLint("CheckResult")
    override fun execute(billingClient: BillingClient) {
        // subscribeOn io keeps the latch waits of the blocking helpers off the main thread, and
        // observeOn main delivers finish there.
        Observable.fromCallable { loadPurchases(billingClient, this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { finish(emptyList()) },
                onNext = { finish(it) }
            )
    }

    private fun loadPurchases(
        billingClient: BillingClient,
        purchaseLoader: PurchaseLoader
    ): List<Purchase2> {
        // A null result or a null purchase list leaves purchases null, which returns empty below.
        val purchases = billingClient.queryPurchasesBlocking(purchaseLoader.subscriptions)
            ?.purchasesList
            ?.asSequence()
            ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            ?.filter {
                // Only the first SKU is passed, and an empty string is used if the purchase has
                // none.
                SignatureVerifier.verifyPurchase(
                    it.skus.firstOrNull().orEmpty(),
                    purchaseLoader.config.key,
                    it.originalJson,
                    it.signature,
                    "SHA1withRSA"
                )
            }
            ?.toList()

        if (purchases == null) return emptyList()
        // The SKUs of every purchase are gathered so that one details query covers them all.
        val skuList = purchases.flatMap { it.skus }

        val skuDetails = billingClient.querySkuDetailsBlocking(
            skuList,
            purchaseLoader.subscriptions
        ) ?: return emptyList()

        return purchases.map { purchase ->
            val skuDetail = skuDetails.firstOrNull { purchase.skus.contains(it.sku) }
            purchase.toPurchaseInfo(purchaseLoader.historyStorage, skuDetail)
        }
    }
}
