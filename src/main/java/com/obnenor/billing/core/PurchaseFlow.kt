/*
 * Handles one-time purchases, restores and token consumption through a BillingEngine, and reports
 * outcomes on two Rx subjects. launchPurchase starts the engine's purchase flow, then forwards the
 * store's first result on purchaseResults. restorePurchases runs RestorePurchasesTask with the
 * shared PurchaseTokenStore and forwards non-empty lists on purchases. Both subjects are
 * PublishSubjects, so an observer only sees values emitted after it subscribes.
 */
package com.obnenor.billing.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import billing.SubscriptionStatusStore
import billing.PurchaseTokenStore
import billing.ProductType2
import billing.Purchase2
import billing.PurchaseResult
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

    private val purchaseStore = PurchaseTokenStore(application)

    private val purchaseResultSubject = PublishSubject.create<PurchaseResult>()

    /**
     * Purchase flow results.
     */
    val purchaseResults: Observable<PurchaseResult>
        get() = purchaseResultSubject

    private val purchasesSubject: Subject<List<Purchase2>> = PublishSubject.create()
    /**
     * Restored purchases.
     */
    val purchases: Observable<List<Purchase2>> = purchasesSubject

    /**
     * Restore purchases.
     */
    fun restorePurchases() {
        runOnMainThread {
            RestorePurchasesTask(billingEngine, purchaseStore)
                .execute {
                    // A null or empty restore result emits nothing and logs no analytics, so
                    // observers of purchases only receive non-empty lists.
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
    fun consumePurchase(purchase: Purchase2) {
        consumeToken(purchase.purchaseToken)
    }

    /**
     * Consume token.
     */
    fun consumeToken(purchaseToken: String) {
        // The token is marked in the store before the engine call is made, so the mark exists
        // whether or not that call succeeds.
        purchaseStore.markToken(purchaseToken)
        runOnMainThread {
            billingEngine.queryProductDetails(purchaseToken).subscribe()
        }
    }

    fun onRestoreRequested() {
        restorePurchases()
    }

    @SuppressLint("CheckResult")
    fun subscribeToRestore(){
        // Every event on billingEngine.events triggers a full restore, whatever the event's value.
        billingEngine.events.subscribeBy {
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
            // consumable true maps to Consumable and false maps to NonConsumable.
            val type =
                    if (consumable) {
                        ProductType2.Consumable
                    } else {
                        ProductType2.NonConsumable
                    }

            billingEngine.launchPurchaseFlow(
                activity, productId, type
            )

            // take(1) runs before filter, so only the first result the store emits is examined. If
            // that result is for another productId, nothing is forwarded for this launch.
            billingEngine.queryStore()
                .take(1)
                .filter { it.productId == productId }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy { result ->
                    if (result.isSuccess) {
                        AnalyticsFacade.Events.run {
                            startPurchase(productId)
                            syncPurchases()
                        }
                    }
                    // Failed results are forwarded too, while analytics events are logged only on
                    // success.
                    purchaseResultSubject.onNext(result)
                }
        }
    }
}
