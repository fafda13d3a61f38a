/*
 * Derives the subscription state from the store's subscription purchases and keeps the stored
 * tracking fields and analytics events in step. execute queries purchases and switchMaps to a
 * product-details query. resolveStatus then builds the result on SingleThreadSchedulerHolder's
 * thread, and the result reaches the callback on the main thread. updatePrefs runs before
 * trackOrder because it can clear fields that trackOrder reads.
 */
package com.obnenor.billing.tasks

import android.annotation.SuppressLint
import timber.log.Timber
import billing.SubscriptionStatusStore
import billing.Product as ProductDetails
import billing.ProductType2
import billing.Purchase2 as PurchaseInfo
import billing.PurchasesResult as PurchaseInventory
import billing.SubscriptionStatus
import billing.SubscriptionStatus.SubscriptionState as State
import com.obnenor.billing.core.BillingEngine
import com.jalralix.analytics.AnalyticsFacade
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

internal class SubscriptionStatusTask(
  billingEngine: BillingEngine,
  private val mainPrefs: SubscriptionStatusStore,
  private val analyticsManager: AnalyticsFacade,
  private val trialMode: Boolean
) : BillingTask<SubscriptionStatusTask.SubscriptionResult>(billingEngine) {
  
  companion object {
    /**
     * Details are asked only for each purchase's first product id. With no purchases it emits an
     * empty details list without querying, which sends resolveStatus down the inactive path.
     */
    private fun fetchSubscriptionDetails(
      task: SubscriptionStatusTask,
      purchasesResult: PurchaseInventory
    ): ObservableSource<Pair<List<PurchaseInfo>, List<ProductDetails>?>> {
      val purchases = purchasesResult.purchases ?: emptyList()
      
      val productIds = purchases.map { it.firstProductId }
      
      return if (productIds.isEmpty()) {
        Observable.just(purchases to emptyList())
      } else {
        task.billingEngine
          .queryProducts(productIds, ProductType2.Subscription)
          .map { details -> purchases to details.products }
      }
    }
    
    /**
     * Only the first purchase and the details matching its first product id count, and if either
     * is missing the result is inactive.
     */
    private fun resolveStatus(
      task: SubscriptionStatusTask,
      pair: Pair<List<PurchaseInfo>, List<ProductDetails>?>
    ): SubscriptionResult {
      val (purchases, details) = pair
      
      val notAcknowledged = purchases.firstOrNull()
      
      val detailsForNotAcknowledged = details?.firstOrNull {
        it.id == notAcknowledged?.firstProductId
      }
      
      val currentStatus = task.mainPrefs.observeStatus().get()
      
      return if (notAcknowledged == null || detailsForNotAcknowledged == null) {
        // Not valid or no purchases
        task.inactiveResult(currentStatus)
      } else {
        // Have valid purchases and valid details
        task.updatePrefs(notAcknowledged, detailsForNotAcknowledged)
        task.trackOrder(notAcknowledged, detailsForNotAcknowledged)
        // True when no trial order is stored or the first payment was already reported, read after
        // updatePrefs and trackOrder have written.
        task.activeResult(notAcknowledged).apply {
          firstPaymentTracked =
            task.mainPrefs.trialOrderId.get().isEmpty() || task.mainPrefs.isFirstPaymentTracked.get()
        }
      }
    }
  }
  
  @SuppressLint("CheckResult")
  override fun execute(callback: ((SubscriptionResult) -> Unit)?) {
    super.execute(callback)
    // switchMap drops a pending details query when new purchases arrive, and resolveStatus runs on
    // a dedicated single thread, so the preference writes of separate runs don't interleave.
    billingEngine
      .queryPurchases(ProductType2.Subscription)
      .subscribeOn(AndroidSchedulers.mainThread())
      .switchMap { fetchSubscriptionDetails(this, it) }
      .observeOn(SingleThreadSchedulerHolder.scheduler)
      .map { pair -> resolveStatus(this, pair) }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeBy(onNext = { callback?.invoke(it) })
  }
  
  /**
   * Moves an active stored state to its expired form, for example ActiveTrial to ExpiredTrial, and
   * carries no purchase.
   */
  private fun inactiveResult(status: SubscriptionStatus): SubscriptionResult {
    return SubscriptionResult(
      true,
      SubscriptionStatus(
        state = status.expireStatus(),
        purchase = null
      )
    )
  }
  
  private fun activeResult(purchase: PurchaseInfo): SubscriptionResult {
    return SubscriptionResult(
      true,
      SubscriptionStatus(
        state = when {
          // A trial purchase maps to ActiveTrial, any other to ActivePaid.
          purchase.isTrial -> State.ActiveTrial
          else -> State.ActivePaid
        },
        purchase = purchase
      )
    )
  }
  
  /**
   * The when lists all five states without else, so a new state must be mapped here to compile.
   */
  private fun SubscriptionStatus.expireStatus(): State {
    return when (state) {
      State.Inactive     -> State.Inactive
      State.ActivePaid   -> State.ExpiredPaid
      State.ActiveTrial  -> State.ExpiredTrial
      State.ExpiredPaid  -> State.ExpiredPaid
      State.ExpiredTrial -> State.ExpiredTrial
    }
  }
  
  /**
   * Exceptions are logged and swallowed, so trackOrder still runs.
   */
  private fun updatePrefs(purchase: PurchaseInfo, details: ProductDetails) {
    try {
      
      // In trial mode the tracking fields are always reset, and trialOrderId keeps the order only
      // for a trial purchase.
      if (trialMode) {
        mainPrefs.trackedOrderId.set("") // reset
        mainPrefs.isFirstPaymentTracked.set(false) // reset
        if (purchase.isTrial) {
          mainPrefs.trialOrderId.set(purchase.orderId)
        } else {
          mainPrefs.trialOrderId.set("")
        }
      } else {
        // Clearing both ids makes them equal, so a following non-trial trackOrder reports
        // registration and sets isFirstPaymentTracked.
        if (purchase.purchaseToken != mainPrefs.lastPurchaseId.get()) {
          // purchase differs from the last stored one. Need reset
          mainPrefs.trackedOrderId.set("") // reset
          mainPrefs.trialOrderId.set("")
          mainPrefs.isFirstPaymentTracked.set(false) // reset
        }
      }
      // Stored on each pass that gets here, for the next run's comparison.
      mainPrefs.lastPurchaseId.set(purchase.purchaseToken)
      
    } catch (e: Exception) {
      Timber.e(e)
    }
  }
  
  /**
   * An order id equal to trackedOrderId returns early, so each order is reported once. Example:
   * with tracked T1 and trial T1, paid order P1 sends registration, sets isFirstPaymentTracked and
   * stores P1.
   */
  private fun trackOrder(purchase: PurchaseInfo, details: ProductDetails) {
    try {
      val orderId = mainPrefs.trackedOrderId.get()
      if (orderId == purchase.orderId) {
        return
      }
      if (purchase.isTrial) {
        AnalyticsFacade.Events.completePurchase()
      } else {
        if (orderId == mainPrefs.trialOrderId.get()) {
          AnalyticsFacade.Events.trackRegistration()
          mainPrefs.isFirstPaymentTracked.set(true)
        }
      }
      mainPrefs.trackedOrderId.set(purchase.orderId)
    } catch (e: Exception) {
      Timber.e(e)
    }
  }
  
  /**
   * firstPaymentTracked stays false unless resolveStatus sets it after construction on the active
   * path.
   */
  class SubscriptionResult(
    private val active: Boolean,
    val status: SubscriptionStatus
  ) {
    
    val isActive: Boolean
      get() = active
    var firstPaymentTracked: Boolean = false
  }
}
