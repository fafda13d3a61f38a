/*
 * Decodes a cached asset file into a Bitmap; only the path lookup runs on IO, while decoding runs
 * on the caller's dispatcher.
 */
package app.video

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BitmapLoader(
    private val owner: AssetCache,
    private val assetKey: String
) {

    suspend fun load(): Bitmap? {
        return withContext(Dispatchers.IO) { CacheFileResolver(owner, assetKey).resolve() }
            .let { BitmapFactory.decodeFile(it.absolutePath) }
    }
}
