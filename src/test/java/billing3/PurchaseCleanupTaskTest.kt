/*
 * Drives PurchaseCleanupTask against a BillingEngine whose purchase history for each product type
 * is fixed by the test. The task queries both types, acknowledges tokens already in
 * PurchaseTokenStore, and hands the remaining purchases to the start callback once. When the
 * queries fail, it still calls back, with an empty list.
 */
package billing3

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.billing.BillingEngine
import app.billing.PurchaseParams
import billing.ProductType2
import billing.ProductsResult
import billing.Purchase2
import billing.PurchaseResult
import billing.PurchaseTokenStore
import billing.PurchasesResult
import billing.SimpleResult
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Which in-app purchases come back to be granted, and which are settled as already consumed. */
@RunWith(RobolectricTestRunner::class)
class PurchaseCleanupTaskTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The token doubles as the last constructor value, and the order id is built from it.
     */
    private fun purchase(product: String, token: String) = Purchase2(listOf(product), token, "GPA.$token", false, false, token)

    /** The store's inventory as the test sets it; nothing outside the tests uses it. */
    private class Inventory(app: Application, val byType: Map<ProductType2, PurchasesResult>) : BillingEngine(app) {
        // Records the tokens the task acknowledges, in order.
        val acknowledged = mutableListOf<String>()
        override fun queryProductDetails(ids: List<String>, productType: ProductType2) = Observable.just(ProductsResult(true, emptyList()))
        override fun acknowledgePurchase(purchaseToken: String): Observable<SimpleResult> {
            acknowledged += purchaseToken
            return Observable.just(SimpleResult(true))
        }
        // getValue throws for a product type missing from the map, so both tests supply both
        // types.
        override fun queryPurchaseHistory(productType: ProductType2) = Observable.just(byType.getValue(productType))
        // This never emits, so only the history queries feed the task.
        override fun queryPurchases(): Observable<PurchaseResult> = Observable.never()
        override fun launchPurchaseFlow(activity: Activity, params: PurchaseParams) = Unit
    }

    @Test
    fun consumedTokensAreSettledAndTheRestReportedOnce() {
        val consumed = PurchaseTokenStore(app).apply { markToken("t-used") }
        // t-new appears under both types, yet the result lists it once.
        val engine = Inventory(app, mapOf(
            ProductType2.Consumable to PurchasesResult(true, listOf(purchase("bucket_pack", "t-used"), purchase("bomb_pack", "t-new"))),
            ProductType2.NonConsumable to PurchasesResult(true, listOf(purchase("bomb_pack", "t-new"), purchase("no_ads", "t-owned")))
        ))
        var granted: List<Purchase2>? = null
        PurchaseCleanupTask(engine, consumed).start { granted = it }
        // The task finishes asynchronously; ten rounds of running the main looper and sleeping 20
        // ms give it about 200 ms.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // t-used is left out and the others keep query order, while t-used alone was acknowledged.
        assertEquals(listOf("t-new", "t-owned"), granted?.map { it.purchaseToken })
        assertEquals(listOf("t-used"), engine.acknowledged)
    }

    @Test
    fun failedQueriesGrantNothing() {
        val engine = Inventory(app, mapOf(
            ProductType2.Consumable to PurchasesResult(false, null, message = "SERVICE_UNAVAILABLE"),
            ProductType2.NonConsumable to PurchasesResult(false, null, message = "SERVICE_UNAVAILABLE")
        ))
        var granted: List<Purchase2>? = null
        PurchaseCleanupTask(engine, PurchaseTokenStore(app)).start { granted = it }
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The callback still runs, with an empty list rather than null.
        assertEquals(emptyList<Purchase2>(), granted)
    }
}
