package v1

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.api.PresetApi
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.http.GET
import java.io.IOException

/**
 * The artwork server: its catalogue through Retrofit (the base url is the Retrofit's), its images
 * through the same OkHttp client.
 */
class AssetRepository(retrofit: Retrofit, private val client: OkHttpClient) {

    /**
     * Thrown while the server's catalogue is the one already synced.
     */
    class NotModifiedException : IOException("content not modified")

    interface Service {
        @GET("content.json")
        fun loadAssets(): Single<PresetApi>
    }

    private val service = retrofit.create(Service::class.java)

    fun loadAssets(): Single<PresetApi> = service.loadAssets()

    /**
     * Blocking. Null when the server answers without an image.
     */
    @Throws(IOException::class)
    fun loadBitmap(url: String): Bitmap? =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
            response.body()?.byteStream()?.let { BitmapFactory.decodeStream(it) }
        }
}
