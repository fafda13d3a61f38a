/*
 * Builds a Retrofit instance for one base URL on an OkHttp client with two interceptors and three
 * timeouts. The Rx2 call adapter lets API interfaces return Observables, and the Gson converter
 * maps JSON bodies to model classes.
 */
package app.network2

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import interceptors.RequestInterceptor
import interceptors.ResponseInterceptor

class RetrofitBuilder(
    private val baseUrl: String,
    private val connectTimeout: Long = 35,
    private val readTimeout: Long = 35,
    private val writeTimeout: Long = 35
) {

    /**
     * Each timeout is in seconds, 35 by default, and applies separately to connecting, reading and
     * writing.
     */
    private fun OkHttpClient.Builder.configureClient(): OkHttpClient.Builder {
        connectTimeout(connectTimeout, TimeUnit.SECONDS)
        readTimeout(readTimeout, TimeUnit.SECONDS)
        writeTimeout(writeTimeout, TimeUnit.SECONDS)

        return this
    }

    private fun buildHttpClient(): OkHttpClient {
        val client = OkHttpClient.Builder().apply {
            // Interceptors run in the order added, so RequestInterceptor sees each call before
            // ResponseInterceptor.
            addInterceptor(RequestInterceptor())
            addInterceptor(ResponseInterceptor())
        }.configureClient().build()
        return client
    }

    fun build2(): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(buildHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit
    }

}
