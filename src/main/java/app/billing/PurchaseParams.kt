package app.billing

import billing.ProductType2

/**
 * What a purchase flow is launched for: the store product and its kind.
 */
data class PurchaseParams(
    val productId: String,
    val productType: ProductType2
)
