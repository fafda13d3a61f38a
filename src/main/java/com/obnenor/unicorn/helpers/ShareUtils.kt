package com.obnenor.unicorn.helpers

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

object ShareUtils {

    /**
     * Hands a saved file to the media scanner so that galleries list it.
     */
    fun scanFile(context: Context, uri: Uri, mimeType: String) {
        MediaScannerConnection.scanFile(context, arrayOf(uri.path), arrayOf(mimeType), null)
    }
}
