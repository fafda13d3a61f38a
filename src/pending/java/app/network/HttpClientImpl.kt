package app.network

import android.content.Context
import android.webkit.WebSettings

import app.network.HttpResult.HttpError
import app.network.HttpResult.HttpSuccess
import app.stream.readText

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpClientImpl(private val context: Context) : NetworkController {

    /**
     * Runs on Dispatchers.IO. Every exception, including one from readBlock, comes back as an
     * HttpError instead of being thrown.
     */
    override suspend fun <T> request(
        endpointUrl: String,
        body: String?,
        method: String,
        config: RequestConfig,
        readBlock: suspend (InputStream) -> T
    ) : HttpResult<T> = withContext(Dispatchers.IO) {
        // Stays 0 when the failure comes before a connection exists, such as a malformed URL.
        var responseCode: Int = 0
        try {
            val url = URL(endpointUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.apply {
                    // Setup the connection configuration
                    instanceFollowRedirects = config.followRedirects
                    readTimeout = config.readTimeoutMillis
                    connectTimeout = config.connectTimeoutMillis
                    requestMethod = method

                    if (method == "PATCH") {
                        // PATCH is sent as POST with a method override header
                        requestMethod = "POST"
                        setRequestProperty("X-HTTP-Method-Override", "PATCH")
                    }

                    // Setup the connection headers
                    setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context))
                    setRequestProperty("Accept", "*/*")
                    setRequestProperty("Accept-Language", "en-us")
                    // Config headers go last, so they replace any default above with the same
                    // name.
                    config.headers.forEach { (key, value) ->
                        setRequestProperty(key, value)
                    }

                    // Setup the body if applicable
                    if ((method == "POST" || method == "PUT" || method == "PATCH") && body != null) {
                        // Length is counted in UTF-8 bytes, not characters, which matches the
                        // UTF-8 writer below for non-ASCII bodies.
                        setFixedLengthStreamingMode(body.toByteArray().size)
                        // Make this connection output based, in order to write the body to the output stream
                        doOutput = true
                        // Write the body and close the stream
                        outputStream.writer().use { writer ->
                            writer.write(body)
                        }
                    }
                }
                // Get the length and code before reading the response
                val contentLength = connection.contentLengthLong
                // Reading responseCode sends the request. For codes of 400 and above, inputStream
                // throws, so the call ends as an HttpError carrying that code.
                val code = connection.responseCode
                // Keep the response code for a possible error result
                responseCode = code
                // Execute the provided block
                val parsed = readBlock(connection.inputStream)
                val headers = connection.headerFields
                // Return the info
                return@withContext HttpSuccess(code, parsed, headers, contentLength)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // e.toString() carries the exception class name and its message.
            return@withContext HttpError(
                responseCode,
                e.toString()
            )
        }
    }

    override suspend fun get(
        url: String,
        config: RequestConfig
    ): HttpResult<String> = request(url, null, "GET", config) {
        // GET, POST and PUT all read the whole response body as text.
        it.readText()
    }

    override suspend fun post(
        url: String,
        body: String?,
        config: RequestConfig
    ): HttpResult<String> = request(url, body, "POST", config) {
        it.readText()
    }

    override suspend fun put(
        url: String,
        body: String?,
        config: RequestConfig
    ): HttpResult<String> = request(url, body, "PUT", config) {
        it.readText()
    }
}
