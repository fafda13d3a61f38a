package app.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import background.runInBackground
import billing.ProductType
import billing.Purchase
import billing.PurchaseFlowResult
import billing.PurchaseTokenStore
import billing.SubscriptionStatusStore
import billing3.PurchaseCleanupTask
import events.EventSource
import events.EventSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import revenue.tracking.AnalyticsHub
import rxutils.subscribeQuietly

class InAppsManager(
    private val app: Application,
    private val config: BillingConfig,
    private val mainPrefs: SubscriptionStatusStore,
    private val analyticsManager: AnalyticsHub,
    private val billingEngine: BillingEngine,
) {
    /**
     * Does nothing. BillingManager still calls it when the app goes to background.
     */
    fun release() {}

    private val consumptionStore = PurchaseTokenStore(app)

    private val purchaseFlowResults: EventSubject<PurchaseFlowResult> = EventSubject.create<PurchaseFlowResult>()
    val purchaseFlowResult: Observable<PurchaseFlowResult> get() = purchaseFlowResults

    private val purchasesRelay: EventSource<List<Purchase>> = EventSubject.create()
    /**
     * Emits each non-empty purchase list found by syncPurchases.
     */
    val purchases: Observable<List<Purchase>> = purchasesRelay

    fun consumePurchase(purchase: Purchase) {
        consumeToken(purchase.purchaseToken)
    }

    fun consumeToken(purchaseToken: String) {
        // The token is stored locally before the acknowledge call starts. The acknowledge result
        // is not observed.
        consumptionStore.markToken(purchaseToken)
        runInBackground {
            billingEngine
                .acknowledgePurchase(purchaseToken)
                .subscribe()
        }
    }

    fun syncPurchases() {
        runInBackground {
            PurchaseCleanupTask(billingEngine, consumptionStore)
                .execute { products: List<Purchase>? ->
                    if (products != null && products.isNotEmpty()) {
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
            .subscribeQuietly(onNext = {
                syncPurchases()
            })
    }

    fun restorePurchases() = syncPurchases()

    @SuppressLint("CheckResult")
    fun launchPurchaseFlow(activity: Activity, params: PurchaseFlowParams) {
        if (params.productType == ProductType.Subscription) {
            // Subscriptions must not use this manager. It throws before anything runs in the
            // background.
            throw IllegalArgumentException("Product type mustn't be Subscription")
        }
        runInBackground {
            billingEngine
                .launchPurchaseFlow(activity = activity, params = params)

            // Only the first result for the launched product is forwarded.
            billingEngine
                .queryPurchases()
                .take(1)
                .filter { result: PurchaseFlowResult ->
                    result.productId == params.productId
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeQuietly(onNext = { result: PurchaseFlowResult ->
                    if (result.isSuccess) {
                        // Only successful results sync with RevenueCat. Every result that passes
                        // the filter is still emitted on purchaseFlowResult, on the main thread.
                        billingEngine.syncPurchasesWithRevenueCat(purchase = result.purchase)
                    }
                    purchaseFlowResults.onNext(result)
                })
        }
    }
}
