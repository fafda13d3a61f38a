package app.billing

import android.app.Activity
import android.app.Application
import billing.ProductType
import billing.ProductsResult
import billing.Purchase
import billing.PurchaseFlowResult
import billing.PurchasesResult
import billing.SimpleResult
import events.EventSubject
import io.reactivex.Observable

/**
 * Store backends must implement the query, acknowledge and purchase-flow calls. The connection and
 * sync hooks do nothing unless a subclass overrides them.
 */
abstract class BillingEngine(private val app: Application) {
    protected val syncSubject: EventSubject<Unit> = EventSubject.create<Unit>()
    /**
     * This is a read-only view, so only subclasses can emit through syncSubject.
     */
    val syncSignal: Observable<Unit> get() = syncSubject
    open fun startConnection() {}
    open fun endConnection() {}

    open fun syncPurchasesWithRevenueCat(purchase: Purchase? = null) {}

    abstract fun queryProductDetails(
        ids: List<String>,
        productType: ProductType
    ): Observable<ProductsResult>

    abstract fun acknowledgePurchase(purchaseToken: String): Observable<SimpleResult>
    abstract fun queryPurchaseHistory(productType: ProductType): Observable<PurchasesResult>
    abstract fun queryPurchases(): Observable<PurchaseFlowResult>

    abstract fun launchPurchaseFlow(
        activity: Activity,
        params: PurchaseFlowParams
    )
}
