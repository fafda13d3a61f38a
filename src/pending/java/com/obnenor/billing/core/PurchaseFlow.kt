package com.obnenor.billing.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import billing.SubscriptionStatusStore
import com.obnenor.billing.data.ConsumedPurchases
import billing.ProductType2
import com.obnenor.billing.data.PurchaseFlowResult
import com.obnenor.billing.data.PurchaseInfo
import com.obnenor.billing.tasks.RestorePurchasesTask
import com.obnenor.billing.util.runOnMainThread
import com.jalralix.analytics.AnalyticsFacade
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class PurchaseFlow(
    private val application: Application,
    private val config: BillingConfig,
    private val mainPrefs: SubscriptionStatusStore,
    private val analyticsManager: AnalyticsFacade,
    private val billingEngine: BillingEngine,
) {

    /**
     * Consumed tokens are recorded here, keyed to this application's storage.
     */
    private val purchaseStore = ConsumedPurchases(application)

    /**
     * A PublishSubject does not replay, so a subscriber that attaches after a result misses it.
     */
    private val purchaseResultSubject = PublishSubject.create<PurchaseFlowResult>()

    /**
     * Purchase flow results.
     */
    val purchaseResults: Observable<PurchaseFlowResult>
        get() = purchaseResultSubject

    private val purchasesSubject: Subject<List<PurchaseInfo>> = PublishSubject.create()
    /**
     * Restored purchases.
     */
    val purchases: Observable<List<PurchaseInfo>> = purchasesSubject

    /**
     * Restore purchases.
     */
    fun restorePurchases() {
        runOnMainThread {
            RestorePurchasesTask(billingEngine, purchaseStore)
                .execute {
                    // A null or empty restore emits nothing and logs no sync event.
                    if (it != null && it.isNotEmpty()) {
                        purchasesSubject.onNext(it)
                        AnalyticsFacade.Events.syncPurchases()
                    }
                }
        }
    }

    /**
     * Consume purchase.
     */
    fun consumePurchase(purchase: PurchaseInfo) {
        consumeToken(purchase.token)
    }

    /**
     * Consume token.
     */
    fun consumeToken(purchaseToken: String) {
        // The token is recorded locally before the engine call is made.
        purchaseStore.markConsumed(purchaseToken)
        runOnMainThread {
            billingEngine.queryProductDetails(purchaseToken).subscribe()
        }
    }

    fun onRestoreRequested() {
        restorePurchases()
    }

    @SuppressLint("CheckResult")
    fun subscribeToRestore(){
        // Every engine event triggers a full restore. The returned Disposable is discarded, hence
        // the CheckResult suppression.
        billingEngine.getEvents().subscribeBy {
            restorePurchases()
        }
    }


    fun onCleared() {
        // no-op
    }

    /**
     * Launch purchase.
     */
    fun launchPurchase(activity: Activity, productId: String, consumable: Boolean) {
        runOnMainThread {
            val type =
                    if (consumable) {
                        ProductType2.Consumable
                    } else {
                        ProductType2.NonConsumable
                    }

            billingEngine.launchPurchaseFlow(
                activity, productId, type
            )

            // Only the first result after launch is taken. If it belongs to another product,
            // nothing is forwarded and the subscription ends.
            billingEngine.purchaseFlow
                .take(1)
                .filter { it.productId == productId }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy { result ->
                    if (result.isSuccessful) {
                        // Analytics fire only on success, but failed results are still forwarded
                        // below.
                        AnalyticsFacade.Events.run {
                            startPurchase(productId)
                            syncPurchases()
                        }
                    }
                    purchaseResultSubject.onNext(result)
                }
        }
    }
}
