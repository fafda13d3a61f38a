/*
 * Maps an asset key to a cache-directory file named by the key's hash code.
 */
package app.video

import java.io.File

internal class CacheFileResolver(
    private val owner: AssetCache,
    private val key: String
) {

    fun resolve(): File {
        return File(owner.context.cacheDir, "${key.hashCode()}")
    }
}
