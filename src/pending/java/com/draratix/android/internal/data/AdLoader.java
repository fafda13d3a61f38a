/*
 * Loads an ad of type T from a URL and reports it through a LoadCallback; release frees the
 * loader.
 */
package com.draratix.android.internal.data;

import com.draratix.android.internal.ad.Ad;

public interface AdLoader<T extends Ad> {
    void load(LoadCallback<T> callback, String url);

    void release();
}
