/*
 * Distinguishes non-consumable, consumable and subscription products for Product.type.
 */
package billing

enum class ProductType2 {
    NonConsumable,
    Consumable,
    Subscription
}
