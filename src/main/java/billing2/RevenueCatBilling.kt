/*
 * Implements BillingEngine on top of a shared BillingConnectionManager. Each query wraps a
 * one-shot task in an Observable subscribed on the main thread and emits the result from the
 * task's callback. Purchase flow results are pushed into a PublishSubject that queryPurchases
 * returns, and every purchase update from the billing client emits on syncSubject. startConnection
 * and endConnection toggle the manager's keep-connection flag and stop or start the retry handler.
 */
package billing2

import android.app.Activity
import android.app.Application
import app.billing.BillingConfig
import app.billing.BillingEngine
import app.billing.PurchaseParams
import app.billing3.BillingRetryHandler
import app.billing3.PurchaseHistoryStorage
import app.billing4.ConsumeTask
import app.billing4.PurchaseQueryTask
import app.billing4.SkuDetailsTask
import billing.ProductsResult
import billing.PurchasesResult
import billing.SimpleResult
import billing.ProductType2
import billing.Purchase2
import billing.PurchaseResult
import io.reactivex.android.schedulers.AndroidSchedulers
import com.revenuecat.purchases.Purchases
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

internal class RevenueCatBilling(
  app: Application,
  private val config: BillingConfig
) : BillingEngine(app) {

  private val connectionManager = BillingConnectionManager(app)
  private val purchaseFlowResults = PublishSubject.create<PurchaseResult>()
  private val purchaseStore = PurchaseHistoryStorage(app)
  private val purchaseSyncer = BillingRetryHandler(connectionManager, purchaseStore)
  private val flowLauncher = PurchaseFlow(config, connectionManager, purchaseStore)

  init {
    purchaseSyncer.reconnectIfStale()

    // The listener ignores the result and the purchases; any update, successful or not, triggers a
    // sync.
    connectionManager.addPurchaseListener { _, _ ->
      syncSubject.onNext(Unit)
    }
  }

  override fun acknowledgePurchase(purchaseToken: String): Observable<SimpleResult> {
    return Observable.create<SimpleResult> {
      // A null result from the task counts as failure, since only exactly true gives a successful
      // SimpleResult.
      ConsumeTask(connectionManager, purchaseToken).start { consumed ->
        it.onNext(SimpleResult(consumed == true))
      }
    }
        .subscribeOn(AndroidSchedulers.mainThread())
  }

  override fun queryProductDetails(
    ids: List<String>,
    productType: ProductType2
  ): Observable<ProductsResult> {
    return Observable.create<ProductsResult> {
      // A null result is replaced by SkuDetailsTask.default, so the callback always emits a value.
      SkuDetailsTask(connectionManager).fetchProducts(ids, productType == ProductType2.Subscription) { result ->
        it.onNext(result ?: SkuDetailsTask.default)
      }
    }
        .subscribeOn(AndroidSchedulers.mainThread())
  }

  override fun queryPurchases(): Observable<PurchaseResult> {
    // This is a PublishSubject, so a subscriber sees only results emitted after it subscribed.
    return purchaseFlowResults
  }

  override fun queryPurchaseHistory(productType: ProductType2): Observable<PurchasesResult> {
    return Observable.create<PurchasesResult> { observer ->
      PurchaseQueryTask(connectionManager, config, purchaseStore, productType == ProductType2.Subscription).start { purchases ->
        observer.onNext(PurchasesResult(true, purchases))
      }
    }
        .subscribeOn(AndroidSchedulers.mainThread())
  }

  override fun startConnection() {
    super.startConnection()
    connectionManager.setKeepConnection(false)
    purchaseSyncer.stop()
  }

  override fun endConnection() {
    super.endConnection()
    connectionManager.setKeepConnection(true)
    purchaseSyncer.start()
  }

  override fun launchPurchaseFlow(activity: Activity, params: PurchaseParams) {
    flowLauncher.launch(activity, params) { purchaseFlowResults.onNext(it) }
  }

  override fun onPurchaseRestored(purchase: Purchase2?) {
    super.onPurchaseRestored(purchase)
    // Asks the RevenueCat SDK to sync purchases after the base class handling runs.
    Purchases.sharedInstance.syncPurchases()
  }

}
