/*
 * Connects billing events to purchase analytics and bonus granting. start() subscribes to two
 * billing streams: successful purchase-flow results are tracked as internal purchases and
 * re-emitted on purchaseStream, and pending purchases are matched against the campaign product
 * list, tracked as external, consumed when consumable, and their bonuses granted. observePurchases
 * grants nothing itself; processPurchase is public for callers that handle the emitted purchase.
 * buy() only tracks the selection and opens the billing flow. Product detail queries feed price
 * and currency into the purchase tracking.
 */
package app.monetization

import android.annotation.SuppressLint
import android.app.Activity
import timber.log.Timber
import analytics.AnalyticsTracker
import app.billing.BillingManager
import app.billing.PurchaseParams
import app.gandalf.core.GandalfManager
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.toInAppProduct
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import billing.ProductType2
import billing.ProductsResult
import billing.Purchase2
import io.reactivex.android.schedulers.AndroidSchedulers
import com.obnenor.unicorn.campaigns.model.InAppProduct
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.Observable
import com.obnenor.unicorn.campaigns.model.BonusType
import io.reactivex.rxkotlin.subscribeBy

class PurchaseManager(
    private val toolsHelper: ToolManager,
    private val analytics: AnalyticsTracker,
    private val gandalf: GandalfManager,
    private val gandalfAnalytics: GandalfAnalytics,
    private val rxPreferences: AppPreferences
) {

    /**
     * A PublishSubject does not replay, so purchases emitted before a subscriber attaches never
     * reach it.
     */
    private val purchaseSubject: Subject<Purchase2> = PublishSubject.create()
    val purchaseStream: Observable<Purchase2> = purchaseSubject

    /**
     * Each bonus item is applied in turn. BUCKET and BOMB add their count as tool credits, NO_ADS
     * sets the preference flag, and other types are ignored. A product listing the same type twice
     * adds both counts.
     */
    private fun grantBonuses(product: InAppProduct) {
        product.items.forEach { bonus ->
            when (bonus.type) {
                BonusType.BUCKET ->
                    toolsHelper.addCredits(ToolManager.Tool.BUCKET, bonus.count)
                BonusType.BOMB ->
                    toolsHelper.addCredits(ToolManager.Tool.BOMB, bonus.count)
                BonusType.NO_ADS ->
                    rxPreferences.noAds.set(true)
                else -> Unit
            }
        }
    }

    /**
     * Each pending purchase is matched by product id. Unknown ids are logged as errors and
     * skipped. A consumable match is always processed. A non-consumable match is processed only
     * when gandalf.hasProduct returns false for its id; otherwise nothing is tracked or granted.
     */
    private fun consumeUnconsumed(items: List<Purchase2>) {
        val inApps = gandalf.getInAppProducts()
        for (purchase in items) {
            val unconsumedInapp = inApps
                    .firstOrNull { it.productId == purchase.firstProductId }
                    ?.toInAppProduct()

            if (unconsumedInapp == null) {
                Timber.e(
                        IllegalArgumentException("Illegal unconsumed purchase found. Product: ${purchase.firstProductId}, inapps = $inApps"))
            } else {
                if (unconsumedInapp.isConsumable || !gandalf.hasProduct(unconsumedInapp.id)) {
                    handleProductPurchased(unconsumedInapp.id, true)
                    processPurchase(purchase, unconsumedInapp)
                }
            }
        }
    }

    /**
     * The callback receives the product details result that handleProductPurchased uses for
     * revenue tracking.
     */
    private fun fetchProducts(productIds: List<String>, callback: (ProductsResult) -> Unit) {
        BillingManager.queryProductsOfType(productIds, false, callback)
    }

    @SuppressLint("CheckResult")
    private fun observePurchases() {
        // The filter guarantees a purchase is present, which backs the non-null assertion in map.
        // Tracking and emission run on the main thread. The returned Disposable is not kept, so
        // the subscription lasts as long as the source does.
        BillingManager.inApps.purchaseFlowResult
                .filter { it.isSuccess && it.purchase != null }
                .map { it.purchase!! }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {
                        handleProductPurchased(it.firstProductId, false)
                        purchaseSubject.onNext(it)
                    }
                )
    }

    @SuppressLint("CheckResult")
    private fun observeUnconsumed() {
        // Empty lists are skipped; each non-empty emission is handed whole to consumeUnconsumed.
        getUnconsumedPurchases()
                .subscribe { items ->
                    if (items.isNotEmpty()) {
                        consumeUnconsumed(items)
                    }
                }
    }

    private fun launchPurchaseFlow(activity: Activity, productId: String, isConsumable: Boolean) {
        // The billing product type follows the product's consumable flag.
        val type = if(isConsumable) ProductType2.Consumable else ProductType2.NonConsumable
        val params = PurchaseParams(productId, type)
        BillingManager.inApps.launchPurchaseFlow(activity, params)
    }

    /**
     * Tracks the purchase at once, then asynchronously fetches details for the id and reports id,
     * price and currency as external (from pending purchases) or internal (from a completed flow).
     * If the query returns no products, only the first event is sent.
     */
    private fun handleProductPurchased(productId: String, isExternal: Boolean) {
        analytics.trackInappPurchase(productId)

        fetchProducts(listOf(productId)) {product ->
            product.products?.firstOrNull()?.let { skuDetails ->
                if (isExternal) {
                    gandalfAnalytics.trackExternalPurchase(
                            skuDetails.id,
                            skuDetails.priceAmount,
                            skuDetails.currency)
                } else {
                    gandalfAnalytics.trackInternalPurchase(
                            skuDetails.id,
                            skuDetails.priceAmount,
                            skuDetails.currency)
                }
            }
        }
    }

    fun processPurchase(purchase: Purchase2, product: InAppProduct) {
        // Consumables are consumed so they can be bought again; non-consumables stay owned.
        // Bonuses are granted whether or not consumption is requested.
        if (product.isConsumable) {
            BillingManager.inApps.consumePurchase(purchase)
        }

        grantBonuses(product)
    }

    /**
     * Pending purchases from the billing manager, delivered on the main thread.
     */
    fun getUnconsumedPurchases(): Observable<List<Purchase2>> {
        return BillingManager
                .inApps
                .purchases
                .observeOn(AndroidSchedulers.mainThread())
    }

    @SuppressLint("CheckResult")
    fun start() {
        // Each call creates both subscriptions anew, so calling start twice doubles the tracking
        // and granting for every event.
        observePurchases()
        observeUnconsumed()
    }

    fun buy(activity: Activity, product: InAppProduct) {
        // Only records the selection; nothing is granted here.
        analytics.trackInappSelected(product.id)

        launchPurchaseFlow(activity, product.id, product.isConsumable)
    }

    fun preloadProducts(products: List<String>){
        // Same query as fetchProducts with an empty callback, so the result is discarded.
        BillingManager.queryProductsOfType(products, false) { }
    }
}
