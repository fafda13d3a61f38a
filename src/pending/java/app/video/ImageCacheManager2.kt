/*
 * Downloads images through NetworkController, saves them with BitmapDiskWriter and reads stored
 * ones back with BitmapLoadCoroutine, all on the IO dispatcher. cacheImage only fills the cache;
 * fetchImage returns a bitmap, downloading via cacheImageJob on a miss. Both paths share the
 * inProgress set of URLs being downloaded.
 */
package app.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.network.HttpResult
import app.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

class ImageCacheManager2(
    override val context: Context,
    private val networkController: NetworkController,
    override val memoryCache : MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap(),
    private val retryCount: Int = 3
) : ImageCacheManager, AssetCache {

    /**
     * Concurrent key set, so add is atomic and returns false when the URL is already marked.
     */
    private val inProgress: MutableSet<String> = ConcurrentHashMap.newKeySet<String>()

    /**
     * Attempt to download and cache an image. No result will be returned.
     *
     */
    override suspend fun cacheImage(url: String) {
        withContext(Dispatchers.IO) {
            if (!inProgress.add(url)) {
                DraraTixLog.d("Image $url download already in progress")
                return@withContext
            }
            try {
                val isCached = withContext(Dispatchers.IO) { AssetCachedCheck(this@ImageCacheManager2, url).check() }
                if (isCached) {
                    DraraTixLog.d("Image $url already cached")
                    return@withContext
                }
                withContext(Dispatchers.IO) { cacheImageJob(url) }
            } finally {
                // Clears the mark on every exit, including exceptions, so the URL can be requested
                // again.
                inProgress.remove(url)
            }
        }
    }

    /**
     * Attempt to fetch an image if it is already cached, else
     * download and cache it and return the bitmap.
     * A Failure result denotes an error state.
     */
    override suspend fun fetchImage(url: String): ImageResult<Bitmap> = withContext(Dispatchers.IO) {
        DraraTixLog.d("fetching [$url]")
        val isCached = withContext(Dispatchers.IO) { AssetCachedCheck(this@ImageCacheManager2, url).check() }
        // On a miss the download result is returned directly, so the fresh bitmap is not read back
        // from disk.
        if (!isCached) {
            return@withContext withContext(Dispatchers.IO) { cacheImageJob(url) }
        }

        val imageB = withContext(Dispatchers.IO) { BitmapLoadCoroutine(this@ImageCacheManager2, url)() }

        if(imageB == null) ImageResult.Failure("Failed to retrieve image from cache") else ImageResult.Success(imageB)
    }

    private suspend fun cacheImageJob(url: String) : ImageResult<Bitmap> {
        // When called from cacheImage the URL is already in the set, so this add changes nothing.
        inProgress.add(url)
        try {

        val bitmap = withContext(Dispatchers.IO) {
            DraraTixLog.d("---fetchBitmap($url)")

            // decodeStream yields null for undecodable data; use closes the stream in both cases.
            val responseTransform: suspend (InputStream) -> Bitmap? = { i ->
                i.use {
                    BitmapFactory.decodeStream(it)
                }
            }

            var res: HttpResult<Bitmap?>? = null

            var decoded: Bitmap? = null

            // Example: retryCount 3 gives at most three fetches, ending after the first decoded
            // bitmap; a count of zero still fetches once, since the loop tests afterwards.
            var tryCounter = retryCount

            // Retry until a bitmap is decoded or the attempts run out
            do {
                res = networkController.fetch(url = url, unit = responseTransform)
                // Any other result only logs and counts as a spent attempt.
                if ((res is HttpResult.HttpSuccess) && res.isSuccessful()) {
                    decoded = res.data
                } else {
                    DraraTixLog.e("error fetching bitmap $url")
                }
                tryCounter--
            } while ((tryCounter > 0) && (decoded == null))

            decoded
        }

        // Nothing is written when every attempt failed; the result below ignores what write
        // returns.
        bitmap?.let {
            // save bitmap
            withContext(Dispatchers.IO) { BitmapDiskWriter(this@ImageCacheManager2, url, bitmap).write() }
        }

        return when {
            bitmap != null -> { ImageResult.Success(bitmap) }
            else -> { ImageResult.Failure("Failed to download and cache image") }

        }
        } finally {
            inProgress.remove(url)
        }
    }
}
