/*
 * Converts Play Billing objects into the app's own Purchase2 and Product models. The trial flag of
 * a purchase comes from the product's trial period, the token stored in HistoryStorage and the
 * order number parsed by OrderIdParser.
 */
package com.obnenor.billing.google.purchase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import billing.Product
import billing.ProductType2
import billing.Purchase2
import com.obnenor.billing.google.history.HistoryStorage

fun Purchase.toPurchaseInfo(
    historyStorage: HistoryStorage,
    details: SkuDetails?
) : Purchase2 {
    return Purchase2(
        productIds = skus,
        purchaseToken = purchaseToken,
        orderId = orderId,
        isAutoRenewing = isAutoRenewing,
        isTrial = isTrialPurchase(this, historyStorage, details),
        original = this
    )
}

fun SkuDetails.toSkuProduct(): Product {
    return Product(
        id = sku,
        type = type.toProductType(),
        price = price,
        priceMicros = priceAmountMicros,
        currency = priceCurrencyCode
    )
}

fun String.toProductType(): ProductType2 {
    // Any type other than SUBS, in-app products included, maps to Consumable.
    return if (this == BillingClient.SkuType.SUBS) ProductType2.Subscription else ProductType2.Consumable
}

/**
 * A purchase counts as a trial only if the product offers a trial period, no different token is
 * stored for any of its SKUs, and its order number is 1.
 */
private fun isTrialPurchase(purchase: Purchase, historyStorage: HistoryStorage, details: SkuDetails?): Boolean {
    if (details?.freeTrialPeriod.isNullOrEmpty()) {
        return false; // у продукта нет триала
    }
    // иначе нужно проверить история покупок, были ли покупки данной подписки ранее
    val previousToken = purchase.skus.firstNotNullOfOrNull { historyStorage.getTokenForSku(it) }
    // A stored token equal to this purchase's own token does not rule out a trial, as when the
    // saved history already holds this same purchase.
    if (!previousToken.isNullOrEmpty() && previousToken != purchase.purchaseToken) {
        return false
    }
    // проверяем по номеру заказа, что это первый заказ
    val orderId = purchase.parseFromPurchase()
    return orderId != null && orderId.isFirstOrder()
}
