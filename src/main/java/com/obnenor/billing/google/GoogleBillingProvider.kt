/*
 * Implements BillingEngine on top of a single BillingClientConnector that every task, the retry
 * controller and the purchase flow share, together with one HistoryStorage. Each query wraps a
 * connector-backed task in Observable.create, subscribed on the main thread, and the task's
 * callback supplies the emitted value. Purchases started through launchPurchaseFlow are emitted on
 * a subject returned by queryStore. Any purchase update the flow does not intercept emits a Unit
 * on eventsSubject. Moving between foreground and background toggles connector keep-alive and
 * starts or stops the retry controller.
 */
package com.obnenor.billing.google

import android.app.Activity
import android.app.Application
import billing.SimpleResult
import billing.ProductType2
import billing.ProductsResult
import billing.PurchaseResult
import billing.PurchasesResult
import com.obnenor.billing.core.BillingConfig
import com.obnenor.billing.core.BillingEngine
import com.obnenor.billing.google.history.HistoryRetryController
import com.obnenor.billing.google.history.HistoryStorage
import com.obnenor.billing.google.extensions.isSubscription
import com.obnenor.billing.google.task.ConsumeTask
import com.obnenor.billing.google.task.PurchaseLoader
import com.obnenor.billing.google.task.SkuDetailsTask
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class GoogleBillingProvider(app: Application, private val config: BillingConfig): BillingEngine(app) {
    private val connector: BillingClientConnector = BillingClientConnector(app)
    /**
     * A PublishSubject, so a subscriber sees only the purchase results emitted after it
     * subscribes.
     */
    private val purchaseFlowSubject = PublishSubject.create<PurchaseResult>()
    private val purchaseStorage = HistoryStorage(app)
    private val purchaseUpdater = HistoryRetryController(connector, purchaseStorage)
    private val purchaseFlow = GooglePurchaseFlow(config, connector, purchaseStorage)

    init {
        purchaseUpdater.refreshIfStale()
        // Only updates that GooglePurchaseFlow's interceptor does not claim arrive here; their
        // contents are dropped and only a change signal is sent.
        connector.addPurchaseListener { _, _ -> eventsSubject.onNext(Unit) }
    }

    override fun queryProductDetails(purchaseToken: String): Observable<SimpleResult> {
        return Observable.create<SimpleResult> {
            // Runs ConsumeTask on purchaseToken; a null outcome from the task is reported as a
            // failed SimpleResult.
            ConsumeTask(connector, purchaseToken).start { ok -> it.onNext(SimpleResult(ok ?: false)) }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun queryProducts(ids: List<String>, productType: ProductType2): Observable<ProductsResult> {
        return Observable.create<ProductsResult> {
            SkuDetailsTask(connector).queryProducts(ids, productType.isSubscription()) { products ->
                it.onNext(products ?: SkuDetailsTask.getUnknownResult())
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun queryStore(): Observable<PurchaseResult> {
        return purchaseFlowSubject
    }

    override fun queryPurchases(productType: ProductType2): Observable<PurchasesResult> {
        return Observable.create<PurchasesResult> {
            val type = productType.isSubscription()
            PurchaseLoader(connector, config, purchaseStorage, type).start { purchases ->
                it.onNext(PurchasesResult(true, purchases))
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun onBackground() {
        super.onBackground()
        // Without keep-alive, the client is ended 2000 ms after its last connection listener
        // leaves.
        connector.setKeepAlive(false)
        purchaseUpdater.stop()
    }

    override fun onForeground() {
        super.onForeground()
        // Keeps the client open while in the foreground, even when no purchase or query holds a
        // listener.
        connector.setKeepAlive(true)
        purchaseUpdater.start()
    }

    override fun launchPurchaseFlow(activity: Activity, productId: String, productType: ProductType2) {
        // Passes true only for ProductType2.Subscription, compared by equality.
        purchaseFlow.launchPurchase(activity, productId, productType == ProductType2.Subscription) { purchase ->
            purchaseFlowSubject.onNext(purchase)
        }
    }
}
