/*
 * Loads the current purchases or subscriptions and keeps only those that are purchased and carry a
 * valid signature. It attaches their product details and delivers them as Purchase2 records. The
 * blocking queries run on the io scheduler, and the result comes back on the main thread, where
 * completeWith delivers it and releases the connection.
 */
package app.billing4

import android.annotation.SuppressLint
import app.billing.BillingConfig
import app.billing2.toPurchaseRecord
import app.billing3.PurchaseHistoryStorage
import billing.Purchase2
import billing2.BillingConnectionManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.obnenor.billing.google.extensions.queryPurchasesBlocking
import com.obnenor.billing.google.extensions.querySkuDetailsBlocking
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.obnenor.billing.util.SignatureVerifier
import io.reactivex.rxkotlin.subscribeBy

class PurchaseQueryTask(
        billingClientConnector: BillingConnectionManager,
        private val config: BillingConfig,
        private val historyStorage: PurchaseHistoryStorage,
        private val isSubscription: Boolean
) : BillingTask<List<Purchase2>>(billingClientConnector) {

    /**
     * Any exception from the blocking calls becomes an empty list, so callers get an empty list
     * rather than null on failure.
     */
    @SuppressLint("CheckResult")
    override fun execute(billingClient: BillingClient) {
        Observable.fromCallable {
            return@fromCallable queryPurchases(billingClient)
        }.subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeBy(
                        // If it has any exception, return empty list of purchases.
                        onError = { completeWith(listOf()) },
                        onNext = { completeWith(it) }
                )
    }

    private fun queryPurchases(billingClient: BillingClient): List<Purchase2> {
        // A null query result, a null purchases list or null product details each end the query
        // with an empty list.
        val queryResult = billingClient.queryPurchasesBlocking(isSubscription) ?: return listOf()

        val purchases = queryResult.purchasesList
                ?.asSequence()
                ?.filter(PURCHASED_FILTER)
                ?.filter(SignatureFilter(this))
                ?.toList() ?: return listOf()

        // A single details lookup covers every SKU of all the kept purchases; for example,
        // purchases with SKUs [a] and [b, c] query [a, b, c].
        val skuDetails = billingClient.querySkuDetailsBlocking(
                purchases.flatMap { it.skus },
                isSubscription
        ) ?: return listOf()

        return purchases.map {
            // Each purchase receives only the details whose sku it lists, so a purchase with [a]
            // gets just a's details.
            val skus = skuDetails.filter { skuDetails -> it.skus.contains(skuDetails.sku) }

            it.toPurchaseRecord(
                    storage = historyStorage,
                    details = skus
            )
        }
    }

    private class SignatureFilter(private val task: PurchaseQueryTask) : (Purchase) -> Boolean {
        override fun invoke(purchase: Purchase): Boolean {
            // Checks the raw JSON and its signature with SHA1withRSA against the configured
            // account ID, passing the first SKU when there is one.
            return SignatureVerifier.verifyPurchase(
                    purchase.skus.firstOrNull().orEmpty(),
                    task.config.accountId,
                    purchase.originalJson,
                    purchase.signature,
                    "SHA1withRSA"
            )
        }
    }

    private class PurchasedFilter : (Purchase) -> Boolean {
        override fun invoke(purchase: Purchase): Boolean {
            return purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        }
    }

    companion object {
        private val PURCHASED_FILTER = PurchasedFilter()
    }
}
