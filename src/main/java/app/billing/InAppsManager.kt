/*
 * Handles one-time purchases: consuming tokens, syncing owned purchases and running the purchase
 * flow for non-subscription products. A sync runs on each engine syncSignal emission once
 * observeBillingReady is called, and whenever restorePurchases is called. Found purchases go out
 * on purchases and trigger a RevenueCat sync. Flow results reach listeners through
 * purchaseFlowResult. Both relays are PublishSubjects, so late subscribers miss earlier emissions.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import threading.BackgroundRunner
import billing.ProductType2
import billing.Purchase2
import billing.PurchaseResult
import billing.PurchaseTokenStore
import billing.SubscriptionStatusStore
import billing3.PurchaseCleanupTask
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import revenue.tracking.AnalyticsHub
import io.reactivex.rxkotlin.subscribeBy

class InAppsManager(
    private val app: Application,
    private val config: BillingConfig,
    private val mainPrefs: SubscriptionStatusStore,
    private val analyticsManager: AnalyticsHub,
    private val billingEngine: BillingEngine,
) {
    /**
     * Does nothing; BillingManager calls it when the app moves to the background.
     */
    fun release() {}

    private val consumptionStore = PurchaseTokenStore(app)

    private val purchaseFlowResults: PublishSubject<PurchaseResult> = PublishSubject.create<PurchaseResult>()
    val purchaseFlowResult: Observable<PurchaseResult> get() = purchaseFlowResults

    private val purchasesRelay: PublishSubject<List<Purchase2>> = PublishSubject.create()
    val purchases: Observable<List<Purchase2>> = purchasesRelay

    fun consumePurchase(purchase: Purchase2) {
        consumeToken(purchase.purchaseToken)
    }

    fun consumeToken(purchaseToken: String) {
        // The token is recorded locally before acknowledgement is requested in the background, and
        // the acknowledgement result is not observed.
        consumptionStore.markToken(purchaseToken)
        BackgroundRunner.execute {
            billingEngine
                .acknowledgePurchase(purchaseToken)
                .subscribe()
        }
    }

    fun syncPurchases() {
        BackgroundRunner.execute {
            PurchaseCleanupTask(billingEngine, consumptionStore)
                .start { products: List<Purchase2>? ->
                    if (products != null && products.isNotEmpty()) {
                        // A null or empty result emits nothing and skips the RevenueCat sync.
                        purchasesRelay.onNext(products)
                        billingEngine.syncPurchasesWithRevenueCat()
                    }
                }
        }
    }

    @SuppressLint("CheckResult")
    fun observeBillingReady() {
        billingEngine
            .syncSignal
            .subscribeBy(onNext = {
                syncPurchases()
            })
    }

    fun restorePurchases() = syncPurchases()

    @SuppressLint("CheckResult")
    fun launchPurchaseFlow(activity: Activity, params: PurchaseParams) {
        if (params.productType == ProductType2.Subscription) {
            // Thrown on the calling thread before any background work starts, so the caller
            // receives the exception directly.
            throw IllegalArgumentException("Product type mustn't be Subscription")
        }
        // Because take(1) runs before filter, a first result for a different product ends the
        // subscription with nothing forwarded.
        BackgroundRunner.execute {
            // Only the first result for the launched product is forwarded.
            billingEngine
                .queryPurchases()
                .take(1)
                .filter { result: PurchaseResult ->
                    result.productId == params.productId
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { result: PurchaseResult ->
                    if (result.isSuccess) {
                        // Only a successful result syncs its purchase; failed results are still
                        // forwarded to listeners.
                        billingEngine.syncPurchasesWithRevenueCat(purchase = result.purchase)
                    }
                    purchaseFlowResults.onNext(result)
                })
            // Launched once listened to: a store that is out of reach answers before launch returns.
            billingEngine
                .launchPurchaseFlow(activity = activity, params = params)
        }
    }
}
