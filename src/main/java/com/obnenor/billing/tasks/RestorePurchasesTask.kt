/*
 * Restores purchases by querying consumable and non-consumable purchases together and merging them
 * for a main-thread callback. execute subscribes to both queries on SingleThreadScheduler and zips
 * their results, then runs collectPurchases on the main thread.
 */
package com.obnenor.billing.tasks

import android.annotation.SuppressLint
import billing.PurchaseTokenStore
import billing.ProductType2
import billing.Purchase2
import billing.PurchasesResult
import com.obnenor.billing.core.BillingEngine
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

internal class RestorePurchasesTask(
  billingEngine: BillingEngine,
  private val consumedByAppPurchases: PurchaseTokenStore
) : BillingTask<List<Purchase2>>(billingEngine) {
  
  companion object {
    /**
     * pair.first holds the Consumable query result and pair.second the NonConsumable one,
     * following the zip order in execute, and a null purchase list counts as empty. Example:
     * consumable tokens A and B with A marked consumed, plus non-consumable tokens B and C, gives
     * [B, C].
     */
    private fun collectPurchases(
      task: RestorePurchasesTask,
      pair: Pair<PurchasesResult, PurchasesResult>
    ): List<Purchase2> {
      val realConsumable = pair.second.purchases ?: emptyList()
      val nonConsumable = pair.first.purchases ?: emptyList()
      
      val helperConsumable: MutableList<Purchase2> = mutableListOf()
      realConsumable.forEach { madeConsumable ->
        if (!nonConsumable.any { it.purchaseToken == madeConsumable.purchaseToken }) {
          helperConsumable.add(madeConsumable)
        }
      }
      
      // purchases already consumed by the app are consumed again and left out
      val list = pair.first.purchases?.filter { purchase ->
        if (task.isConsumed(purchase.purchaseToken)) {
          task.billingEngine.queryProductDetails(purchase.purchaseToken).subscribe()
          false
        } else {
          true
        }
      } ?: emptyList()
      
      return list + helperConsumable
    }
  }
  
  @SuppressLint("CheckResult")
  override fun execute(callback: ((List<Purchase2>) -> Unit)?) {
    super.execute(callback)
    Observables
      .zip(
        billingEngine.queryPurchases(ProductType2.Consumable),
        billingEngine.queryPurchases(ProductType2.NonConsumable)
      )
      .subscribeOn(SingleThreadScheduler.scheduler)
      .observeOn(AndroidSchedulers.mainThread())
      .map { pair -> collectPurchases(this, pair) }
      .subscribeBy(onNext = { callback?.invoke(it) })
  }
  
  /**
   * A token counts as consumed if it equals the literal test token or the store has marked it.
   */
  private fun isConsumed(purchaseId: String): Boolean =
    purchaseId == "android.test.purchased" || consumedByAppPurchases.isMarked(purchaseId)
}
