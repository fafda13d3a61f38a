/*
 * Returns the bitmap for one key, using the in-memory cached copy when available and otherwise
 * loading it on the IO dispatcher.
 */
package app.video

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BitmapLoadCoroutine(
    private val imageCache: ImageCacheManager2,
    private val key: String
) {
    /**
     * @return decoded bitmap from cache or null
     */
    suspend operator fun invoke(): Bitmap? {
        // Both a missing map entry and a null get() fall through to the IO load.
        val memoryCachedBitmap = imageCache.memoryCache[key]?.get()
        if (memoryCachedBitmap != null) {
            return memoryCachedBitmap
        }

        return withContext(Dispatchers.IO) {
            BitmapLoader(imageCache, key).load()
        }
    }
}
