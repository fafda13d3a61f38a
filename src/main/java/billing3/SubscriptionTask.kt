/*
 * Works out the user's subscription status from the subscription purchase history and the product
 * details of those purchases. The history query switches into a details query, the pair is
 * evaluated on receiptScheduler, and the result reaches the callback on the main thread. Only the
 * first purchase is evaluated. If it or its matching product is missing, the previously stored
 * status is turned into its expired form. Otherwise an active trial or paid status is built from
 * the purchase.
 */
package billing3

import android.annotation.SuppressLint
import app.billing.BillingEngine
import billing.ProductType2
import billing.Purchase2
import billing.SubscriptionStatus
import billing.SubscriptionStatus.SubscriptionState
import billing.SubscriptionStatusStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

/**
 * Determines the current user subscription status. The result can be whether the user is
 * currently subscribed, and the details of the corresponding purchase.
 */
class SubscriptionTask(
    billingEngine: BillingEngine,
    private val mainPrefs: SubscriptionStatusStore
) : BillingTask<SubscriptionTask.SubscriptionResult>(billingEngine) {

    /**
     * Keeps the previous kind of subscription but moves it to its expired form and drops the
     * purchase, while isSuccess stays true.
     */
    private fun expireStatus(prevSubscriptionStatus: SubscriptionStatus): SubscriptionResult {
        return SubscriptionResult(
            status = SubscriptionStatus(
                state = prevSubscriptionStatus.state.expireState(),
                purchase = null
            ),
            isSuccess = true
        )
    }

    private fun statusFromPurchase(purchase: Purchase2): SubscriptionResult {
        return SubscriptionResult(
            status = SubscriptionStatus(
                state = when {
                    // A trial takes precedence, and any other purchase counts as paid.
                    purchase.isTrial -> SubscriptionState.ActiveTrial
                    else -> SubscriptionState.ActivePaid
                },
                purchase = purchase
            ),
            isSuccess = true
        )
    }

    /**
     * Active states map to their expired counterparts, for example ActiveTrial becomes
     * ExpiredTrial, while Inactive and expired states stay unchanged, so applying it twice gives
     * the same state as applying it once.
     */
    private fun SubscriptionState.expireState(): SubscriptionState {
        return when (this) {
            SubscriptionState.Inactive -> SubscriptionState.Inactive
            SubscriptionState.ActivePaid -> SubscriptionState.ExpiredPaid
            SubscriptionState.ActiveTrial -> SubscriptionState.ExpiredTrial
            SubscriptionState.ExpiredPaid -> SubscriptionState.ExpiredPaid
            SubscriptionState.ExpiredTrial -> SubscriptionState.ExpiredTrial
        }
    }

    @SuppressLint("CheckResult")
    override fun start(callback: ((SubscriptionResult) -> Unit)?) {
        super.start(callback)
        billingEngine
            .queryPurchaseHistory(ProductType2.Subscription)
            .subscribeOn(AndroidSchedulers.mainThread())
            .switchMap { result ->
                val purchases = result.purchases.orEmpty()
                // Collects product ids across all purchases. With none, the details query is
                // skipped and an empty product list is paired with the purchases. Because of
                // switchMap, a pending details query is dropped if the history emits again.
                val productIds = purchases.flatMap { it.productIds }
                if (productIds.isEmpty())
                    Observable.just(purchases to emptyList())
                else {
                    billingEngine.queryProductDetails(
                        productIds,
                        ProductType2.Subscription
                    ).map {
                        purchases to it.products
                    }
                }
            }
            .observeOn(receiptScheduler)
            .map { (purchases, products) ->
                val firstPurchase = purchases.firstOrNull()
                // Only a product whose id belongs to the first purchase counts, and products of
                // later purchases are ignored. Example: a first purchase with ids [x] and products
                // [y] gives no match, so the stored status is expired.
                val firstProduct = products?.find { firstPurchase?.productIds?.contains(it.id) == true }
                if (firstPurchase == null || firstProduct == null) {
                    val status: SubscriptionStatus = mainPrefs.observeStatus().get()
                    expireStatus(status)
                } else {
                    statusFromPurchase(firstPurchase)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { callback?.invoke(it) })
    }

    class SubscriptionResult(val isSuccess: Boolean, val status: SubscriptionStatus?)
}
