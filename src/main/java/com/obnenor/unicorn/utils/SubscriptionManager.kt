/*
 * Wraps the BillingManager singleton for subscription status, purchases and product price lookups,
 * and reports started checkouts to analytics. When the fakePurchase tweak in preferences is on, it
 * overrides the real status in hasSubscription, getSubscriptionState, observeSubscribed and
 * observeSubscriptionStates. The observe methods subscribe internally and pass each result to the
 * caller's lambda. init sets up billing with the application.
 */
package com.obnenor.unicorn.utils

import io.reactivex.android.schedulers.AndroidSchedulers

import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import billing.ProductType2
import billing.ProductsResult
import billing.PurchaseResult
import billing.SubscriptionStatus
import app.billing.BillingManager
import app.billing.PurchaseParams
import app.billing.initBilling
import com.obnenor.gandalf.model.config.SubscriptionState
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Singleton
import app.ui.toSubscriptionState

@Singleton
class SubscriptionManager(
    private val app: Application,
    private val preferences: AppPreferences,
    private val analytics: AnalyticsTracker
) {

    fun hasSubscription(): Boolean {
        return BillingManager.subscriptions.getStatus().isActive || preferences.tweaks.fakePurchase.get()
    }

    fun getSubscriptionState(): SubscriptionState {
        // The tweak wins here: with fakePurchase on, the result is ACTIVE_PAID whatever billing
        // reports.
        return if (preferences.tweaks.fakePurchase.get())
            SubscriptionState.ACTIVE_PAID
        else
            BillingManager.subscriptions.getStatus().toSubscriptionState()
    }

    fun observeSubscribed(): Observable<Boolean> {
        // Nothing is emitted until both streams have emitted. After that, distinctUntilChanged
        // drops repeats, so the real status turning false while fakePurchase stays true emits
        // nothing new.
        return Observables.combineLatest(
            BillingManager.subscriptions.getStatusUpdates().map { it.isActive },
            preferences.tweaks.fakePurchase.asObservable()
        ) { realPurchase, fakePurchase ->
            realPurchase || fakePurchase
        }
            .distinctUntilChanged()
    }

    fun init() {
        BillingManager.initBilling(app) {
            setDebugLogging(false)
            accountId = "YOUR_PLAY_LICENSE_KEY"
        }
    }

    @SuppressLint("CheckResult")
    fun observePurchases(action: (PurchaseResult) -> Unit) {
        // Failed purchase results are filtered out, so action sees only successes.
        BillingManager.subscriptions.getPurchaseUpdates()
            .filter { it.isSuccess }
            .subscribeBy(onNext = {
                action.invoke(it)
            })
    }

    @SuppressLint("CheckResult")
    fun observeSubscriptionStates(action: (SubscriptionStatus) -> Unit) {
        // The fake flag is read on each status emission rather than observed, so toggling it alone
        // emits nothing. A faked status still carries the real purchase, and action runs on the
        // Android main thread.
        BillingManager.subscriptions.getStatusUpdates().map {
            if (preferences.tweaks.fakePurchase.get()) {
                SubscriptionStatus(SubscriptionStatus.SubscriptionState.ActivePaid, it.purchase)
            } else it
        }.distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                action.invoke(it)
            })
    }

    fun purchaseSubscription(activity: Activity, productId: String, source: String) {
        val param = PurchaseParams(productId, ProductType2.Subscription)
        BillingManager.subscriptions.purchase(activity, param)

        // Tracked right after the purchase call returns, regardless of how the purchase ends.
        analytics.trackInitiatedCheckout(source)
    }

    fun checkProduct(product: String, action: (String) -> Unit) {
        queryProduct(product, action)
    }

    fun querySubscriptions(productIds: List<String>, callback: (result: ProductsResult) -> Unit) {
        BillingManager.queryProducts(productIds, ProductType2.Subscription, callback)
    }

    /**
     * Only the first returned product's price is passed on; if the list is null or empty, action
     * is never called.
     */
    private fun queryProduct(productId: String, action: (String) -> Unit) {
        BillingManager.queryProductsOfType(
            listOf(productId),
            true
        ) { products ->

            products.products?.firstOrNull()?.let {
                action.invoke(it.price)
            }

        }
    }
}
