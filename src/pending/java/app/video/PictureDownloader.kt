/*
 * Queues a picture URL for download into the public Pictures directory through the system
 * DownloadManager, and reports the outcome as an ImageResult. Failure toasts come from the
 * injected FailureToastHandler, which the class delegates to. notifyFailure is raised for an
 * invalid URL or a missing storage permission, but not when building or enqueuing the request
 * throws.
 */
package app.video

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.utility.DraraTixLog
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * PictureDownloader queues a picture url to be downloaded with [DownloadManager]
 */
internal class PictureDownloader(
    private val failureToastHandler: FailureToastHandler = ToastNotifier()
) : AssetLoader,
    FailureToastHandler by failureToastHandler {

    override suspend fun savePicture(pictureUri: String, context: Context): ImageResult<String> {
        return withContext(Dispatchers.IO) {
            // The storage permission is only checked below Android Q; from Q on, the request is
            // built without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Only a URL accepted by AdViewUtils.isValidUrl or a file URL gets through;
                // anything else fails with code 0.
                if (!AdViewUtils.isValidUrl(pictureUri) && !URLUtil.isFileUrl(pictureUri)) {
                    DraraTixLog.e("Picture URI is invalid")
                    notifyFailure(context)
                    return@withContext ImageResult.Failure("Picture URI is invalid", 0, null)
                }

                try {
                    var fileName = URLUtil.guessFileName(pictureUri, null, null)
                    try {
                        // Puts a timestamp accurate to the second before the extension, so
                        // photo.jpg becomes photo-<timestamp>.jpg. A name without a dot appears on
                        // both sides, so pic becomes pic-<timestamp>.pic.
                        val ext = fileName.substringBeforeLast('.')
                        val dt = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                        fileName = "$ext-$dt.${fileName.substringAfterLast('.')}"
                    } catch (ignore: Exception) {
                        // if anything goes wrong, just use the original filename
                    }
                    val request = DownloadManager.Request(Uri.parse(pictureUri))
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_PICTURES,
                        fileName
                    )
                    request.allowScanningByMediaScanner()
                    // The MIME type is always image/jpeg, whatever extension the guessed name has.
                    request.setMimeType("image/jpeg")
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                    request.setTitle(fileName)
                    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    dm.enqueue(request)

                    // Success only means the request was queued; the file arrives later, and the
                    // payload is an empty string.
                    ImageResult.Success("")
                } catch (e: Exception) {
                    DraraTixLog.e("Error making request to image url: ${e.message}")
                    // Errors after validation return code 3 and show no toast, unlike the
                    // permission branch below.
                    ImageResult.Failure("Picture failed to download", 3, null)
                }
            } else {
                notifyFailure(context)
                ImageResult.Failure("Failed to download.  No external storage permission", 3, null)
            }
        }
    }
}
