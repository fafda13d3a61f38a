package com.obnenor.billing.tasks

import android.annotation.SuppressLint
import com.obnenor.billing.model.ConsumedPurchases
import billing.ProductType2
import com.obnenor.billing.model.PurchaseInfo
import com.obnenor.billing.model.PurchaseInventory
import com.obnenor.billing.core.BillingEngine
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

internal class RestorePurchasesTask(
  billingEngine: BillingEngine,
  private val consumedByAppPurchases: ConsumedPurchases
) : BillingTask<List<PurchaseInfo>>(billingEngine) {
  
  companion object {
    /**
     * Merges both inventories into one list, with no identifier listed twice.
     */
    private fun collectPurchases(
      task: RestorePurchasesTask,
      pair: Pair<PurchaseInventory, PurchaseInventory>
    ): List<PurchaseInfo> {
      val realConsumable = pair.second.consolidatedPurchases ?: emptyList()
      val nonConsumable = pair.first.consolidatedPurchases ?: emptyList()
      
      val helperConsumable: MutableList<PurchaseInfo> = mutableListOf()
      // Keeps second-inventory purchases whose identifier is absent from the first inventory, so a
      // purchase in both appears once.
      realConsumable.forEach { madeConsumable ->
        if (!nonConsumable.any { it.purchaseIdentifier == madeConsumable.purchaseIdentifier }) {
          helperConsumable.add(madeConsumable)
        }
      }
      
      // purchases already consumed by the app are consumed again and left out
      val list = pair.first.consolidatedPurchases?.filter { purchase ->
        if (task.isConsumed(purchase.purchaseIdentifier)) {
          // The returned stream is subscribed and not kept; its result is ignored here.
          task.billingEngine.queryProductDetails(purchase.purchaseIdentifier).subscribe()
          false
        } else {
          true
        }
      } ?: emptyList()
      
      // Example: first {A, B}, second {B, C}, A consumed gives [B, C].
      return list + helperConsumable
    }
  }
  
  /**
   * The subscription is not stored, so the callback fires once per emission.
   */
  @SuppressLint("CheckResult")
  override fun execute(callback: ((List<PurchaseInfo>) -> Unit)?) {
    super.execute(callback)
    Observables
      .a(
        billingEngine.queryPurchases(ProductType2.Consumable),
        billingEngine.queryPurchases(ProductType2.NonConsumable)
      )
      .subscribeOn(SingleThreadScheduler.scheduler)
      .observeOn(AndroidSchedulers.mainThread())
      .map { pair -> collectPurchases(this, pair) }
      .subscribeBy(onNext = { callback?.invoke(it) })
  }
  
  /**
   * The test product identifier always counts as consumed.
   */
  private fun isConsumed(purchaseId: String): Boolean =
    purchaseId == "android.test.purchased" || consumedByAppPurchases.contains(purchaseId)
}
