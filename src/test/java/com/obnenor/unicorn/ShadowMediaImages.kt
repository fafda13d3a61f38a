package com.obnenor.unicorn

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * What a device gives for MediaStore.Images.Media.getBitmap: the image decoded from its URI's
 * stream (Robolectric's own shadow answers a blank bitmap). robolectric.properties registers it.
 */
@Implements(MediaStore.Images.Media::class)
class ShadowMediaImages {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap? = resolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
    }
}
