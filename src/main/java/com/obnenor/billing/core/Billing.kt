/*
 * Holds one process-wide billing setup, built once by init: the initializer fills a fresh
 * BillingConfig, the creator turns it into the engine, and SubscriptionManager and PurchaseFlow
 * are then built on the same app, config, SubscriptionStatusStore, analytics facade and engine.
 * Every lateinit member throws until init has run, so init must come first. App foreground and
 * background transitions are then forwarded to the engine and both managers. Product lookups go
 * through the engine on the main thread, and non-subscription lookups combine consumable and
 * non-consumable results into one ProductsResult.
 */
package com.obnenor.billing.core

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.MainThread
import billing.SubscriptionStatusStore
import billing.ProductType2
import billing.ProductsResult
import com.obnenor.billing.util.runOnMainThread
import com.obnenor.core.AppServices
import com.obnenor.core.lifecycle.runOnBackground
import com.obnenor.core.lifecycle.runOnForeground
import com.jalralix.analytics.AnalyticsFacade
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

object Billing {

    lateinit var app: Application
        private set
    private lateinit var config: BillingConfig
    private lateinit var mainPrefs: SubscriptionStatusStore

    lateinit var subscriptions: SubscriptionManager
        private set

    lateinit var inApps: PurchaseFlow
        private set

    lateinit var billingEngine: BillingEngine

    @MainThread
    @SuppressLint("CheckResult")
    fun init(
        application: Application,
        billingEngineCreator: (BillingConfig) -> BillingEngine,
        initializer: (BillingConfig) -> Unit
    ) {
        // The app field doubles as the done flag, so a second call returns here and its creator
        // and initializer are never used.
        if (!this::app.isInitialized) {
            this.app = application
        } else {
            return
        }
        // The config is filled before the engine is created, so the engine sees the chosen store,
        // key and sandbox values.
        config = BillingConfig().apply(initializer)
        billingEngine = billingEngineCreator(config)

        mainPrefs = SubscriptionStatusStore(app)

        subscriptions = SubscriptionManager(
            app,
            config,
            mainPrefs,
            AnalyticsFacade,
            billingEngine
        ).apply {
            init()
        }

        inApps = PurchaseFlow(
            app,
            config,
            mainPrefs,
            AnalyticsFacade,
            billingEngine
        ).apply {
            subscribeToRestore()
        }

        // The hooks are registered only after both managers exist, because the callbacks call into
        // subscriptions and inApps.
        AppServices.init(app)

        AppServices.foregroundManager.runOnForeground(::onForeground)
        AppServices.foregroundManager.runOnBackground(::onBackground)
    }

    /**
     * The engine is told first, then both managers clear their state.
     */
    private fun onBackground() {
        billingEngine.onBackground()
        subscriptions.onCleared()
        inApps.onCleared()
    }

    /**
     * On return to foreground the engine resumes first, then subscriptions refresh and in-app
     * restores run again.
     */
    private fun onForeground() {
        billingEngine.onForeground()
        subscriptions.refresh()
        inApps.onRestoreRequested()
    }

    fun queryProductsByType(productIds: List<String>, productType: ProductType2, callback: (ProductsResult) -> Unit) {
        // The callback runs once for each ProductsResult the engine emits.
        runOnMainThread {
            billingEngine.queryProducts(productIds, productType).subscribeBy(onNext = {
                callback.invoke(it)
            })
        }
    }

    fun queryDetails(productIds: List<String>, subscription: Boolean, callback: (ProductsResult) -> Unit) {
        if (subscription) {
            queryProductsByType(productIds, ProductType2.Subscription, callback)
        } else {
            runOnMainThread {
                // With three ids and two consumables found, the sizes differ, so all three ids are
                // queried again as NonConsumable and both results travel on as a pair. With all
                // three found, the pair carries null and no second query runs.
                billingEngine.queryProducts(productIds, ProductType2.Consumable).switchMap { consumableResult ->
                    if (consumableResult.products?.size != productIds.size) {
                        billingEngine.queryProducts(productIds, ProductType2.NonConsumable)
                            .map { productsNonConsumable -> consumableResult to productsNonConsumable }
                    } else {
                        Observable.just(consumableResult to null)
                    }
                }.subscribeBy(onNext = { (consumableResult, productsNonConsumable) ->
                    var targetResult = (consumableResult.products ?: emptyList()) +
                            (productsNonConsumable?.products ?: emptyList())
                    callback.invoke(
                        ProductsResult(
                            targetResult.size == productIds.size,
                            targetResult,
                            message = if (targetResult.size != productIds.size)
                                if (!consumableResult.isSuccess) {
                                    consumableResult.message
                                } else if (productsNonConsumable?.isSuccess == false) {
                                    productsNonConsumable.message
                                } else {
                                    consumableResult.message
                                }
                            else {
                                null
                            },
                            debugMessage = if (productsNonConsumable == null) {
                                consumableResult.debugMessage
                            } else {
                                "${consumableResult.debugMessage ?: "null"}|${productsNonConsumable.debugMessage
                                    ?: "null"}"
                            }
                        )
                    )
                })
            }
        }
    }
}
