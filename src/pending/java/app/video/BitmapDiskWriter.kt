/*
 * Caches a bitmap under a key in two layers. It is first put in the shared memory cache as a soft
 * reference, so it can be reclaimed under memory pressure. It is then written as PNG to a
 * cache-directory file named by the key's hash code. Disk failures are logged, not thrown.
 */
package app.video

import android.graphics.Bitmap
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference

class BitmapDiskWriter(private val cache: ImageCacheManager2, private val key: String, private val bitmap: Bitmap) {
    fun write() {
        cache.memoryCache[key] = SoftReference(bitmap)
        try {
            // Keys with equal hash codes share one file, so the later write replaces the earlier
            // one.
            val file = File(cache.context.cacheDir, key.hashCode().toString())
            val outStream = BufferedOutputStream(FileOutputStream(file), 65535)
            // PNG is lossless, so the quality argument of 0 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream)
            outStream.flush()
            outStream.close()
        } catch (e: IOException) {
            DraraTixLog.e("Exception storing the image $key to disk", e)
        }
    }
}
