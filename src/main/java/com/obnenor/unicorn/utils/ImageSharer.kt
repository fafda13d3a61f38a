/*
 * Turns drawables into bitmaps, saves bitmaps as PNG export files and opens the system share
 * chooser for a file. saveBitmap wraps the write in a Single whose value is the Uri from
 * PixelFileStorage.saveBitmapAsPng. shareFile builds an ACTION_SEND intent carrying a FileProvider
 * content Uri and a MIME type guessed from the file extension, then launches it through
 * startActivitySafely.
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
import com.safedk.android.utils.Logger
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.File
import javax.inject.Inject

/**
 * I am shared image sender!
 */

class ImageSharer @Inject constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored rather than launched.
            if (intent == null) return
            context.startActivity(intent)
        }

        private fun saveBitmapAndEmit(
            imageSharer: ImageSharer,
            bitmap: Bitmap,
            emitter: SingleEmitter<Uri>
        ) {
            with(PixelFileStorage) {
                emitter.onSuccess(saveBitmapAsPng(bitmap, getExportPngFile(imageSharer.context)))
            }

        }
    }

    /**
     * Nothing is written until subscription, and each subscriber triggers its own save.
     */
    fun saveBitmap(bitmap: Bitmap): Single<Uri> = Single.create { saveBitmapAndEmit(this, bitmap, it) }

    fun toBitmap(drawable: Drawable): Bitmap {
        var bitmap = (drawable as? BitmapDrawable)?.bitmap
        if (bitmap == null) {
            // A drawable reporting -1 for either dimension falls to the 1x1 case; one sized 48x32
            // gets a 48x32 bitmap.
            bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                Bitmap.createBitmap(
                    drawable.intrinsicWidth, drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                // Single color bitmap will be created of 1x1 pixel
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }

            val canvas = Canvas(bitmap!!)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    fun getMimeType(url: String?): String? {
        // For a path ending in .png this gives "png", then "image/png"; an unknown extension
        // yields null and leaves the intent type unset.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }


    private fun createShareIntent(file: File): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = getMimeType(file.absolutePath)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The authority must match a FileProvider declared for the app, with the file under one of
        // its paths, or this call throws.
        val uri = FileProvider.getUriForFile(context, "com.obnenor.unicorn.provider", file)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        val shareBody = context.resources.getString(
            R.string.share_message_extended,
            context.resources.getString(R.string.share_message_title)
        )

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
        return shareIntent
    }


    fun shareFile(media: File) {
        // A missing file opens nothing.
        if (media.exists()) {
            var title = "Share Files"
            startActivitySafely(context, Intent.createChooser(createShareIntent(media), title).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
