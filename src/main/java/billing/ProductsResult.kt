/*
 * Result of a product query: the products found plus an optional debug message.
 */
package billing

class ProductsResult(
        isSuccess: Boolean,
        val products: List<Product>? = null,
        exception: Exception? = null,
        message: String? = null,
        val debugMessage:String? = null
):BaseResult(isSuccess, exception, message) {
}
