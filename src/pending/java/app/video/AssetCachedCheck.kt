/*
 * Reports whether an asset is cached, checking the in-memory map first and touching disk on IO
 * only when that misses.
 */
package app.video

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AssetCachedCheck(
    private val owner: AssetCache,
    private val assetKey: String
) {

    suspend fun check(): Boolean {
        return owner.memoryCache.containsKey(assetKey) || withContext(Dispatchers.IO) {
            CacheFileResolver(owner, assetKey).resolve()
        }.exists()
    }
}
