/*
 * Bundles HTTP request options: redirect following, millisecond timeouts defaulting to 30000, and
 * extra headers.
 */
package app.network

import java.util.HashMap

class RequestConfig(
    val followRedirects: Boolean = true,
    val readTimeoutMillis: Int = 30000,
    val connectTimeoutMillis: Int = 30000,
    val headers: Map<String, String> = HashMap()
)
