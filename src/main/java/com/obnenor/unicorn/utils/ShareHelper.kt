/*
 * Exports a bitmap to a PNG file through AppFileStore and shares files through a chooser built
 * around a FileProvider content URI. saveBitmapAsUri does no work until its Single is subscribed.
 * shareFile builds an ACTION_SEND intent with a MIME type guessed from the file's extension, and
 * drawableToBitmap renders a Drawable into a bitmap.
 */
package com.obnenor.unicorn.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.obnenor.unicorn.R
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class ShareHelper @Inject constructor(private val context: Context) {


    fun saveBitmapAsUri(bitmap: Bitmap): Single<Uri> {
        // The save runs on the subscriber's thread at subscription time; an exception it throws
        // reaches the subscriber as onError through Single.create.
        return Single.create<Uri> { s ->
            val portraitMediaFile = AppFileStore.getExportPngFile(context)
            val uri = AppFileStore.saveBitmapAsPng(bitmap, portraitMediaFile)
            s.onSuccess(uri)
        }
    }

    private fun createShareIntent(media: File): Intent {
        val intentShareFile = Intent(Intent.ACTION_SEND)
        // An extension unknown to MimeTypeMap leaves the intent type null.
        intentShareFile.type = getMimeType(media.absolutePath)

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
        intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The authority must match a provider declared in the manifest, and media must lie under
        // one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        intentShareFile.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(
                context,
                "com.obnenor.unicorn.provider",
                media
            )
        )
        intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
            context.resources.getString(R.string.share_trailer_text, context.resources.getString(R.string.app_name)))
        return intentShareFile
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable hands back its own bitmap without drawing, at the bitmap's size rather
        // than the drawable's bounds.
        return (drawable as? BitmapDrawable)?.bitmap ?: run {
            // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are
            // rendered into a 1x1 bitmap.
            val bitmap: Bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                Bitmap.createBitmap(
                    1,
                    1,
                    Bitmap.Config.ARGB_8888
                ) // Single color bitmap will be created of 1x1 pixel
            } else {
                Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            }
            val canvas = Canvas(bitmap)
            // Setting the bounds to the canvas makes the drawable fill the whole bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    fun getMimeType(url: String?): String? {
        // The extension is parsed from the string alone; the file is not inspected.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    fun shareFile(media: File) {
        // A missing file is ignored silently. The chooser also needs NEW_TASK, since it is started
        // from the same context.
        if (media.exists()) {
            val shareIntent = Intent.createChooser(createShareIntent(media), "Share Files")
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(shareIntent)
        }
    }

}
