/*
 * Holds one store product's id, type, display price, price in micros and currency, with equality
 * and hashing over all five fields.
 */
package billing

class Product(
        val id: String,
        private val type:ProductType2,
        val price: String,
        private val priceMicros: Long,
        val currency: String
) {
    @Suppress("MemberVisibilityCanBePrivate")
    val priceAmount get() = priceMicros / 1_000_000.0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (price != other.price) return false
        if (priceMicros != other.priceMicros) return false
        if (currency != other.currency) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same five fields that equals compares, using the 31 multiplier, so equal
        // products hash equally.
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + priceMicros.hashCode()
        result = 31 * result + currency.hashCode()
        return result
    }

    override fun toString(): String {
        return "Product(id=$id, type=$type, price=$price, priceMicros=$priceMicros, currency=$currency)"
    }
}
