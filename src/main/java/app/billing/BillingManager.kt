/*
 * Singleton that wires the billing stack once. initialize builds the config, creates the engine
 * through the caller's factory, and creates the shared status store and both managers. It then
 * hooks app foreground and background transitions and impression events to engine and manager
 * calls. Every lateinit field throws if it is read before initialize has run. Product queries run
 * on BackgroundRunner and report through a callback. The one-time-product query merges consumable
 * and non-consumable lookups into a single ProductsResult.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.MainThread
import app.lifecycle.onBackground
import app.lifecycle.onForeground
import app.platform.AppTrackers
import threading.BackgroundRunner
import billing.Product
import billing.ProductType2
import billing.ProductsResult
import billing.SubscriptionStatusStore
import io.reactivex.Observable
import revenue.tracking.AnalyticsHub
import io.reactivex.rxkotlin.subscribeBy

object BillingManager {
    lateinit var app: Application
        private set
    private lateinit var config: BillingConfig
    lateinit var billingEngine: BillingEngine
    private lateinit var mainPrefs: SubscriptionStatusStore

    private fun onBackground() {
        billingEngine.startConnection()
        subscriptions.release()
        inApps.release()
    }

    private fun onForeground() {
        billingEngine.endConnection()
        subscriptions.refreshStatus()
        inApps.restorePurchases()
    }

    lateinit var subscriptions: SubscriptionManager
        private set

    lateinit var inApps: InAppsManager
        private set

    @SuppressLint("CheckResult")
    @MainThread
    fun initialize(
        application: Application,
        billingEngineCreator: (billingConfig: BillingConfig) -> BillingEngine,
        initializer: BillingConfig.() -> Unit
    ) {
        // A second call returns at once, so the factory and initializer passed to later calls are
        // ignored and the managers are built only once.
        if (::app.isInitialized) return
        BillingManager.app = application
        // The initializer runs on the fresh config before the factory is called, so the engine
        // receives the finished settings.
        config = BillingConfig().apply(initializer)
        BillingManager.billingEngine = billingEngineCreator(config)
        mainPrefs = SubscriptionStatusStore(application)

        subscriptions = SubscriptionManager(
            app = application,
            config = config,
            mainPrefs = mainPrefs,
            billingEngine = this.billingEngine
        )
        subscriptions.start()

        inApps = InAppsManager(
            app = application,
            config = config,
            mainPrefs = mainPrefs,
            billingEngine = this.billingEngine,
            analyticsManager = AnalyticsHub
        )
        // Subscribes to the engine's sync signal; since it is a PublishSubject, any emission made
        // before this line is lost.
        inApps.observeBillingReady()
        AppTrackers.init(application)

        AppTrackers.foregroundManager.onForeground { onForeground() }
        AppTrackers.foregroundManager.onBackground { onBackground() }
        // Each impression event asks the engine to sync with RevenueCat; when events is null,
        // nothing is subscribed.
        AnalyticsHub.ImpressionEvents.events?.subscribe { billingEngine.syncPurchasesWithRevenueCat() }
    }

    @SuppressLint("CheckResult")
    fun queryProducts(
        productIds: List<String>,
        productType: ProductType2,
        callback: (result: ProductsResult) -> Unit
    ) {
        // No observeOn is applied, so the callback runs on whichever thread the engine's
        // Observable emits on, once per emission.
        BackgroundRunner.execute {
            billingEngine
                .queryProductDetails(
                    ids = productIds,
                    productType = productType
                )
                .subscribeBy(onNext = { result: ProductsResult -> callback(result) })
        }
    }

    @SuppressLint("CheckResult")
    fun queryProductsOfType(
        productIds: List<String>,
        isSubscription: Boolean,
        callback: (result: ProductsResult) -> Unit
    ) {
        when {
            isSubscription -> queryProducts(productIds, ProductType2.Subscription, callback)
            else -> BackgroundRunner.execute {
                // Non-consumables are only queried when the consumables don't cover every requested id.
                billingEngine
                    .queryProductDetails(
                        ids = productIds,
                        productType = ProductType2.Consumable
                    )
                    .switchMap { consumableResult: ProductsResult ->
                        if (consumableResult.products?.size == productIds.size) {
                            // All ids were found as consumables, so the second slot stays null,
                            // which later marks that no non-consumable query ran. A null product
                            // list compares unequal and falls to the other branch.
                            Observable.just(Pair<ProductsResult, ProductsResult?>(consumableResult, null))
                        } else {
                            // Queries every requested id again, not only the missing ones. For
                            // example, with 3 ids and 2 consumables found, all 3 are asked for as
                            // non-consumables. switchMap drops this inner query if the consumable
                            // query emits again.
                            billingEngine
                                .queryProductDetails(
                                    ids = productIds,
                                    productType = ProductType2.NonConsumable
                                )
                                .map { Pair<ProductsResult, ProductsResult?>(consumableResult, it) }
                        }
                    }
                    .subscribeBy(onNext = { result: Pair<ProductsResult, ProductsResult?> ->
                        val products: List<Product> =
                            (result.first.products ?: emptyList()) + (result.second?.products ?: emptyList())
                        val success = products.size == productIds.size
                        val debugMessage = if (result.second == null) {
                            // With a single query, its debug message passes through unchanged;
                            // with two, the messages are joined as "first|second", with "null" for
                            // a missing one.
                            result.first.debugMessage
                        } else {
                            "${result.first.debugMessage ?: "null"}|${result.second?.debugMessage ?: "null"}"
                        }
                        val errorMessage = if (products.size != productIds.size) {
                            // Success is judged by count alone, so a product returned by both
                            // queries counts twice. On a shortfall, the first failing query
                            // supplies the message, otherwise the consumable one does. For
                            // example, 3 ids, 1 consumable found and a failed non-consumable query
                            // give the non-consumable message.
                            when {
                                !result.first.isSuccess -> result.first.message
                                result.second?.isSuccess == false -> result.second?.message
                                else -> result.first.message
                            }
                        } else null
                        callback(
                            ProductsResult(
                                isSuccess = success,
                                message = errorMessage,
                                products = products,
                                debugMessage = debugMessage
                            )
                        )
                    })
            }
        }
    }
}
