/*
 * Watches the billing library for in-app purchases, reports them to analytics and gandalf, and
 * grants the bought bonuses. start() must run first: it subscribes to completed purchase results,
 * which are tracked and then emitted on purchases. It also subscribes to the query of unconsumed
 * purchases, which are matched against gandalf's product list, tracked, consumed when consumable
 * and turned into bonuses through handlePurchase. Bonuses are granted only in handlePurchase, so
 * purchases arriving through purchaseResults get no bonus unless handlePurchase is called for
 * them.
 */
package com.obnenor.unicorn.campaigns

import android.annotation.SuppressLint
import android.app.Activity
import com.obnenor.billing.core.Billing
import billing.ProductsResult
import billing.Purchase2 as PurchaseInfo
import billing.PurchaseResult
import app.gandalf.core.GandalfManager
import com.obnenor.unicorn.analytics.AnalyticsTracker
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.model.BonusType
import com.obnenor.unicorn.campaigns.model.InAppProduct
import com.obnenor.unicorn.helpers.microsToUnits
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * Класс для проверки на предмет новых покупок
 */
class PurchaseManager(
    private val toolsHelper: ToolManager,
    private val analytics: AnalyticsTracker,
    private val gandalf: GandalfManager,
    private val gandalfAnalytics: CampaignTracker,
    private val rxPreferences: AppPreferences
) {

    /**
     * PublishSubject does not replay, so subscribers see only purchases emitted after they
     * subscribe.
     */
    private val purchaseSubject: Subject<PurchaseInfo> = PublishSubject.create<PurchaseInfo>()

    val purchases: Observable<PurchaseInfo> = purchaseSubject

    /**
     * Проверить покупку
     */
    fun queryUnconsumedPurchases(): Observable<List<PurchaseInfo>> = Billing
        .inApps
        .purchases
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Applies each bonus item in order: BUCKET and BOMB add bonus.count credits to the matching
     * tool, NO_ADS switches the noAds preference on, and any other type is ignored.
     */
    private fun grantBonuses(product: InAppProduct) {
        product.items.forEach { bonus ->
            when (bonus.type) {
                BonusType.BUCKET -> toolsHelper.addCredits(
                    ToolManager.Tool.BUCKET, bonus.count
                )
                BonusType.BOMB -> toolsHelper.addCredits(
                    ToolManager.Tool.BOMB, bonus.count
                )
                BonusType.NO_ADS -> rxPreferences.noAds.set(true)
                else -> { /* skip bonus */
                }
            }
        }
    }

    private fun restoreUnconsumed(purchases: List<PurchaseInfo>) {
        // Gandalf products that toInAppProduct maps to null are dropped before matching by
        // firstProductId.
        val productsList = gandalf.getInAppProducts().mapNotNull { campaignProduct ->
            campaignProduct.toInAppProduct()
        }
        purchases.forEach { purchase ->
            val product = productsList.firstOrNull { it.id == purchase.firstProductId }
            if (product == null) {
                Timber.d(IllegalArgumentException("Illegal unconsumed purchase found. Product: ${purchase.firstProductId}, inapps = $productsList"))
                return
            }
            // A non-consumable product that gandalf already reports as owned is neither tracked
            // nor granted again.
            if (!product.isConsumable && gandalf.hasProduct(product.id)) {
                return
            }
            consumeProduct(product.id, consumable = true)
            handlePurchase(purchase, product)
        }
    }

    private fun queryProducts(products: List<String>, callback: (ProductsResult) -> Unit) {
        Billing.queryDetails(products, false, callback)
    }

    @SuppressLint("CheckResult")
    private fun observePurchases() {
        // Failed results and results without a purchase are filtered out and never reach
        // purchases.
        val purchaseInfoFlow = Billing.inApps.purchaseResults
            .filter { purchaseResult ->
                isPurchaseReady(purchaseResult)
            }
            .observeOn(AndroidSchedulers.mainThread())
        // The returned disposable is discarded, so this subscription can't be disposed here;
        // analytics are tracked before the purchase is emitted.
        purchaseInfoFlow.subscribeBy(
            onNext = { purchaseResult ->
                consumeProduct(purchaseResult.purchase!!.firstProductId, consumable = false)
                purchaseSubject.onNext(purchaseResult.purchase!!)
            }
        )
    }

    private fun isPurchaseReady(purchaseResult: PurchaseResult): Boolean {
        return purchaseResult.isSuccess && purchaseResult.purchase != null
    }

    @SuppressLint("CheckResult")
    private fun subscribeUnconsumed() {
        queryUnconsumedPurchases().subscribe {
            handleUnconsumed(it)
        }
    }

    private fun handleUnconsumed(unconsumed: List<PurchaseInfo>) {
        if (unconsumed.isEmpty()) return
        restoreUnconsumed(unconsumed)
    }

    private fun launchPurchaseFlow(activity: Activity, productId: String, consumable: Boolean) {
        Billing.inApps.launchPurchase(activity, productId, consumable)
    }

    /**
     * Only tracks and does not consume. The analytics event fires at once; then product details
     * are fetched, and if any come back, the first is sent to gandalf via trackPurchase when
     * consumable is true or trackInAppPurchase when it is false.
     */
    private fun consumeProduct(productId: String, consumable: Boolean) {
        analytics.trackInappPurchaseMade(productId)
        queryProducts(listOf(productId)) { result ->
            val productsList = result.products
            productsList?.firstOrNull()?.let { productDetails ->
                if (consumable) {
                    gandalfAnalytics.trackPurchase(
                        productDetails.id,
                        productDetails.microsToUnits(),
                        productDetails.currency
                    )
                } else {
                    gandalfAnalytics.trackInAppPurchase(
                        productDetails.id,
                        productDetails.microsToUnits(),
                        productDetails.currency
                    )
                }
            }
        }
    }

    /**
     * Consumes the purchase with billing only for consumable products; bonuses are granted either
     * way.
     */
    fun handlePurchase(purchase: PurchaseInfo, product: InAppProduct) {
        if (product.isConsumable) {
            Billing.inApps.consumePurchase(purchase)
        }
        grantBonuses(product)
    }

    @SuppressLint("CheckResult")
    fun start() {
        observePurchases()
        subscribeUnconsumed()
    }

    /**
     * The outcome is not returned here; it arrives later through Billing.inApps.purchaseResults in
     * observePurchases.
     */
    fun purchase(activity: Activity, product: InAppProduct) {
        analytics.trackInappSelected(product.id)
        launchPurchaseFlow(activity, product.id, product.isConsumable)
    }

    fun queryProductList(products: List<String>) {
        // The fetched details are discarded.
        queryProducts(products) {
            // nothing to do
        }
    }
}
