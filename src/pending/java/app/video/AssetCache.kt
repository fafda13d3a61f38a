package app.video

import android.content.Context
import android.graphics.Bitmap
import java.lang.ref.SoftReference

/**
 * What the cache helpers read of their owner: the context whose cache folder holds the files, and
 * the bitmaps kept in memory by key.
 */
interface AssetCache {
    val context: Context
    val memoryCache: MutableMap<String, SoftReference<Bitmap>>
}
