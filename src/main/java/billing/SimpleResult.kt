/*
 * Result with no payload, only success, exception and message.
 */
package billing

class SimpleResult(
        isSuccess: Boolean,
        exception: Exception? = null,
        message: String? = null
):BaseResult(isSuccess, exception, message) {

}
