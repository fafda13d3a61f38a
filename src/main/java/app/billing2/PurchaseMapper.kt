/*
 * Maps billing library purchases and SKU details to the app's Purchase2 and Product records; the
 * renewal flag draws on stored tokens from PurchaseHistoryStorage and the order id parsed by
 * OrderIdParser.
 */
package app.billing2

import app.billing3.PurchaseHistoryStorage
import billing.Product
import billing.ProductType2
import billing.Purchase2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * Extension functions to map Google's [Purchase] and [SkuDetails] entities
 * into the internal [Purchase2] and [Product] entities.
 */
fun com.android.billingclient.api.Purchase.toPurchaseRecord(
    storage: PurchaseHistoryStorage,
    details: List<SkuDetails>?
): Purchase2 =
    Purchase2(skus,
        purchaseToken,
        orderId,
        isAutoRenewing,
        isSubscriptionRenewal(storage, details),
        this
    )


fun SkuDetails.toProduct(): Product =
    Product(sku, type.toProductType(), price, priceAmountMicros, priceCurrencyCode)

/**
 * Only the SUBS type string maps to Subscription; any other value becomes Consumable.
 */
fun String.toProductType(): ProductType2 =
    when (this) {
        BillingClient.SkuType.SUBS -> ProductType2.Subscription
        else -> ProductType2.Consumable
    }

private fun com.android.billingclient.api.Purchase.isSubscriptionRenewal(
    storage: PurchaseHistoryStorage,
    details: List<SkuDetails>?
): Boolean {
    if (details == null) return false

    val skuDetails = details.firstOrNull { it.type == BillingClient.SkuType.SUBS } ?: return false
    // Only a subscription SKU with a free trial can yield true.
    if (skuDetails.freeTrialPeriod.isEmpty()) return false

    val previousToken = storage.getStoredToken(skuDetails.sku)
    // A stored token differing from this purchase's token gives false; a missing or empty stored
    // token lets the check continue.
    if (!previousToken.isNullOrEmpty() && previousToken != purchaseToken) return false

    // True only when the order id has no '..' suffix; an unparseable or null id gives false.
    return with(OrderIdParser) { this@isSubscriptionRenewal.parseOrderIdFromPurchase() }?.isFirst ?: false
}
