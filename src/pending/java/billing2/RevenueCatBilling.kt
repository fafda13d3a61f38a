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
import billing.ConsumeResult
import billing.GetProductsResult
import billing.GetPurchasesResult
import billing.ProductType2
import billing.Purchase2
import billing.PurchaseFlowResult
import ch.a_2
import com.revenuecat.purchases.Purchases
import events.EventSubject
import io.reactivex.Observable
import mapping.ProductTypeMapper

/**
 * Connects BillingEngine to one shared connection manager, purchase storage and retry handler;
 * each query runs its own task on that manager.
 */
internal class RevenueCatBilling(
  app: Application,
  private val config: BillingConfig
) : BillingEngine(app) {

  private val connectionManager = BillingConnectionManager(app)
  private val purchaseFlowResults = EventSubject.create<PurchaseFlowResult>()
  private val purchaseStore = PurchaseHistoryStorage(app)
  private val purchaseSyncer = BillingRetryHandler(connectionManager, purchaseStore)
  private val flowLauncher = PurchaseFlow(config, connectionManager, purchaseStore)

  init {
    purchaseSyncer.reconnectIfStale()

    // Every purchase update not taken by the flow handler becomes a sync event.
    connectionManager.addPurchaseListener { _, _ ->
      syncSubject.onNext(Unit)
    }
  }

  override fun acknowledgePurchase(purchaseToken: String): Observable<ConsumeResult> {
    return Observable.create<ConsumeResult> {
      // A null result from the task counts as not consumed.
      ConsumeTask(connectionManager, purchaseToken).start { consumed ->
        it.onNext(ConsumeResult(consumed == true))
      }
    }
        .subscribeOn(a_2.a())
  }

  override fun queryProductDetails(
    ids: List<String>,
    productType: ProductType2
  ): Observable<GetProductsResult> {
    return Observable.create<GetProductsResult> {
      // A null result is replaced by the task's default, so subscribers still get a value.
      SkuDetailsTask(connectionManager).fetchProducts(ids, ProductTypeMapper.map(productType)) { result ->
        it.onNext(result ?: SkuDetailsTask.defaultResult)
      }
    }
        .subscribeOn(a_2.a())
  }

  override fun queryPurchases(): Observable<PurchaseFlowResult> {
    // Emits results of flows launched through launchPurchaseFlow; subscribing starts no query.
    return purchaseFlowResults
  }

  override fun queryPurchaseHistory(productType: ProductType2): Observable<GetPurchasesResult> {
    // Each subscription starts a new query task against the shared connection.
    return Observable.create<GetPurchasesResult> { observer ->
      PurchaseQueryTask(connectionManager, config, purchaseStore, ProductTypeMapper.map(productType)).start { purchases ->
        observer.onNext(GetPurchasesResult(true, purchases))
      }
    }
        .subscribeOn(a_2.a())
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
    // Runs after the base handling so RevenueCat also syncs the restored purchase.
    Purchases.sharedInstance.syncPurchases()
  }

}
