/*
 * Defines the store-facing contract that the managers call for product lookups, acknowledgement,
 * purchase history and the purchase flow, each answered through an Observable. Subclasses push to
 * syncSubject, and listeners of syncSignal react to it; InAppsManager runs a purchase sync on each
 * emission. The connection, sync and restore hooks default to doing nothing.
 */
package app.billing

import android.app.Activity
import android.app.Application
import billing.ProductType2
import billing.ProductsResult
import billing.Purchase2
import billing.PurchaseResult
import billing.PurchasesResult
import billing.SimpleResult
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

abstract class BillingEngine(private val app: Application) {
    protected val syncSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Exposed as a plain Observable so that only subclasses can emit.
     */
    val syncSignal: Observable<Unit> get() = syncSubject
    open fun startConnection() {}
    open fun endConnection() {}

    open fun syncPurchasesWithRevenueCat(purchase: Purchase2? = null) {}

    open fun onPurchaseRestored(purchase: Purchase2?) {}

    abstract fun queryProductDetails(
        ids: List<String>,
        productType: ProductType2
    ): Observable<ProductsResult>

    abstract fun acknowledgePurchase(purchaseToken: String): Observable<SimpleResult>
    abstract fun queryPurchaseHistory(productType: ProductType2): Observable<PurchasesResult>
    abstract fun queryPurchases(): Observable<PurchaseResult>

    abstract fun launchPurchaseFlow(
        activity: Activity,
        params: PurchaseParams
    )
}
