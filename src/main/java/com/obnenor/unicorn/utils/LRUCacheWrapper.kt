/*
 * Process-wide bitmap cache that evicts least recently used entries, capped at one eighth of the
 * heap limit, counted in kilobytes.
 */
package com.obnenor.unicorn.utils

import android.graphics.Bitmap
import androidx.collection.LruCache
import app.ui.md5Hash

object LRUCacheWrapper {
    private val maxSizeKb = ((Runtime.getRuntime().maxMemory() / 1024).toInt())
    private val bitmapCache = object : LruCache<String, Bitmap>(maxSizeKb / 8) {
        // Entries are sized in KB to match the cap and count as at least 1; for example, a 100x100
        // ARGB_8888 bitmap costs 39.
        override fun sizeOf(key: String, value: Bitmap): Int =
            (value.byteCount / 1024).coerceAtLeast(1)
    }

    fun putBitmap(key: String, bitmap: Bitmap) {
        bitmapCache.put(key, bitmap)
    }

    fun getBitmap(key: String) = bitmapCache.get(key)

    fun remove(key: String) {
        bitmapCache.remove(key)
    }

    fun previewKey(pictureId: String) = "PREVIEW_${pictureId.md5Hash()}"

    fun clear() {
        bitmapCache.evictAll()
    }
}
