/*
 * Result of listing purchases: the Purchase2 list, null when none is supplied.
 */
package billing

class PurchasesResult(
        isSuccess: Boolean,
        val purchases: List<Purchase2>? = null,
        exception: Exception? = null,
        message: String? = null
):BaseResult(isSuccess, exception, message) {
}
