/*
 * Process-wide in-memory bitmap cache that evicts the least recently used entries once their total
 * size in kilobytes exceeds an eighth of the heap limit; callers share the one instance from
 * getInstance.
 */
package com.obnenor.unicorn.utils;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

import timber.log.Timber;

public class BitmapMemoryCache {

    private static BitmapMemoryCache instance;

    private final int cacheSize;
    private final LruCache<String, Bitmap> cache;

    private BitmapMemoryCache(){
        // Heap limit in KB; for example, a 256 MB limit gives 262144, so the cache holds 32768 KB.
        cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache<String, Bitmap>(cacheSize / 8){
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measured in KB to match the capacity units above.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static BitmapMemoryCache getInstance(){
        if(instance == null){
            instance = new BitmapMemoryCache();
        }
        return instance;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        Timber.d("addBitmapToMemoryCache %s", key);
        removeBitmap(key);
        cache.put(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        Timber.d("getBitmapFromMemCache %s", key);

        return cache.get(key);

    }

    public void removeBitmap(String key){
        Timber.d("removeBitmapFromMemCache %s", key);

        cache.remove(key);
    }

    public void clearCache(){
        Timber.d("clear");
        cache.evictAll();
    }

    public static String getPreviewKey(long id){
        // Key for an item preview; for example, id 7 gives PREVIEW_7.
        return  "PREVIEW_"+id;
    }

}
