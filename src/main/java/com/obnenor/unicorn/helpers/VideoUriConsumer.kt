/*
 * Rx consumer that passes each received video Uri to ShareUtils.scanFile as video/mp4.
 */
package com.obnenor.unicorn.helpers

import android.content.Context
import android.net.Uri

import io.reactivex.functions.Consumer

internal class VideoUriConsumer<T>(private val context: Context) : Consumer<Uri> {

    override fun accept(uri: Uri) {
        ShareUtils.scanFile(context, uri, "video/mp4")
    }
}
