/*
 * Base result carrying a success flag, optional exception and message.
 */
package billing

open class BaseResult(
        val isSuccess: Boolean,
        private val exception: Exception?,
        val message: String?
) {
}
