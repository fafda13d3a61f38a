package interceptors

import app.core.utils.Logger2
import okhttp3.Interceptor
import okhttp3.Response

/** Marks every Gandalf request as a JSON-RPC call that wants JSON back. */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}

/** Logs each answer of the Gandalf server, and the failed ones as errors. */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.isSuccessful) {
            Logger2.debug("${request.method()} ${request.url()} -> ${response.code()}")
        } else {
            Logger2.error("${request.method()} ${request.url()} failed: ${response.code()} ${response.message()}")
        }
        return response
    }
}
