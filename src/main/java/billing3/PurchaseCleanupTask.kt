/*
 * Fetches consumable and non-consumable purchase history together and acknowledges the consumable
 * purchases whose tokens count as consumed. It then hands the remaining purchases to the caller on
 * the main thread. Both history queries are paired by zip, and a single map step both selects the
 * result and triggers acknowledgements.
 */
package billing3

import android.annotation.SuppressLint
import app.billing.BillingEngine
import billing.ProductType2
import billing.Purchase2
import billing.PurchaseTokenStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

private typealias Task = BillingTask<List<Purchase2>>

/**
 * Performs several cleanup tasks:
 *
 * - Consumes the consumable purchases that the app has already marked as consumed.
 * - Reports the remaining consumable purchases together with the non-consumable purchases
 *   whose token is not among the consumable ones.
 */
class PurchaseCleanupTask(
    billingEngine: BillingEngine,
    private val consumedByAppPurchases: PurchaseTokenStore
) : Task(billingEngine) {

    @SuppressLint("CheckResult")
    override fun start(callback: ((List<Purchase2>) -> Unit)?) {
        super.start(callback)
        // zip waits for both queries and pairs their emissions in order, so a result is delivered
        // only once each history has emitted.
        Observables
            .zip(
                billingEngine.queryPurchaseHistory(ProductType2.Consumable),
                billingEngine.queryPurchaseHistory(ProductType2.NonConsumable)
            )
            .subscribeOn(billingScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .map { (consumables, nonConsumables) ->
                val nonConsumablePurchases = nonConsumables.purchases.orEmpty()
                val consumablePurchases = consumables.purchases.orEmpty()
                // Example: consumable tokens A and B, non-consumable tokens B and C, with A marked
                // consumed, gives [B] plus [C], so the callback receives B then C.
                val danglingPurchases = nonConsumablePurchases.filter { purchase ->
                    !consumablePurchases.any { purchase.purchaseToken == it.purchaseToken }
                }
                val unconsumedPurchases = consumables.purchases?.filter {
                    if (it.purchaseToken.isTokenConsumed()) {
                        // The acknowledgement is fired without waiting for it, and its outcome
                        // does not affect the result.
                        billingEngine
                            .acknowledgePurchase(it.purchaseToken)
                            .subscribe()
                        false
                    } else true
                }.orEmpty()
                (unconsumedPurchases + danglingPurchases)
            }
            .subscribeBy(onNext = { callback?.invoke(it) })
    }

    // The fixed test token counts as consumed without consulting the store.
    private fun String.isTokenConsumed(): Boolean {
        return this == "android.test.purchased" || consumedByAppPurchases.isMarked(this)
    }
}
