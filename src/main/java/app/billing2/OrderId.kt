/*
 * Value holder for a parsed order id: the full string, a base and a sequence number, with isFirst
 * computed once from the number.
 */
package app.billing2

class OrderId(
    private val full: String,
    private val base: String,
    private val number: Int
) {
    val isFirst: Boolean = number == 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderId) return false
        if (full != other.full) return false
        if (base != other.base) return false
        return number == other.number
    }

    override fun hashCode(): Int {
        // Mixes the same three fields that equals compares, so equal ids hash alike.
        return (full.hashCode() * 31 + base.hashCode()) * 31 + number.hashCode()
    }

    override fun toString(): String {
        return "OrderId(full=$full, base=$base, number=$number)"
    }
}
