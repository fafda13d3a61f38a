/*
 * Describes one purchase by its product ids, token, order id, renewal and trial flags and an
 * opaque original object, with equality and hashing over all six fields.
 */
package billing

class Purchase2(
        val productIds: List<String>,
        val purchaseToken: String,
        val orderId: String,
        private val isAutoRenewing: Boolean,
        val isTrial: Boolean,
        private val original: Any
) {
    /**
     * Throws NoSuchElementException when productIds is empty, because first() has no default.
     */
    val firstProductId get() = productIds.first()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Purchase2) return false

        if (productIds != other.productIds) return false
        if (purchaseToken != other.purchaseToken) return false
        if (orderId != other.orderId) return false
        if (isAutoRenewing != other.isAutoRenewing) return false
        if (isTrial != other.isTrial) return false
        // Uses the original object's own equals, so two purchases match only if their originals
        // also compare equal.
        if (original != other.original) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productIds.hashCode()
        result = 31 * result + purchaseToken.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + (if (isAutoRenewing) 1 else 0)
        result = 31 * result + (if (isTrial) 1 else 0)
        result = 31 * result + original.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the label Purchase and productIdList rather than the class and property names.
        return "Purchase(productIdList=$productIds, purchaseToken=$purchaseToken, orderId=$orderId, isAutoRenewing=$isAutoRenewing, isTrial=$isTrial, original=$original)"
    }
}
