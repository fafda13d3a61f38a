/*
 * Result of buying productId: the Purchase2 on success, otherwise an ErrorCode (default Unknown)
 * and an invisibleError flag.
 */
package billing

class PurchaseResult(
        isSuccess: Boolean,
        val productId: String,
        val purchase: Purchase2? = null,
        private val error: ErrorCode = ErrorCode.Unknown,
        exception: Exception? = null,
        message: String? = null,
        private val invisibleError: Boolean = false
):BaseResult(isSuccess, exception, message) {
}
