/*
 * Picks an image from the device, sends it through a square crop screen, decodes the cropped
 * result and publishes the outcome on imageSelectedSubject. executePictureIntent opens a chooser
 * under PICK_IMAGE_INTENT_ID. onActivityResult then launches the crop screen for the chosen Uri,
 * and the crop result (request 203) is decoded on the io scheduler. Each cancelled, empty or
 * failed step emits ImageResult(false), so subscribers learn of failures as well as successes.
 */
package com.obnenor.unicorn.activity

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import com.safedk.android.utils.Logger
import com.theartofdev.edmodo.cropper.CropImage
import app.ui.extractThumbnail
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

abstract class ImportActivity : PermissionActivity() {

    /**
     * isComplete is true only when a cropped bitmap was decoded; bitmap is set in that case and
     * null otherwise.
     */
    data class ImageResult(val isComplete: Boolean, val bitmap: Bitmap? = null)

    /**
     * PublishSubject delivers only to observers subscribed at emission time, so subscribe before
     * calling executePictureIntent; decoded results arrive on an io thread because no observeOn is
     * applied.
     */
    val imageSelectedSubject: PublishSubject<ImageResult> = PublishSubject.create<ImageResult>()

    companion object {
        const val PICK_IMAGE_INTENT_ID = 1000

        @JvmStatic
        fun safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(
                activity: ComponentActivity,
                intent: Intent?,
                requestCode: Int
        ) {
            // Logs the call, then forwards to startActivityForResult; a null intent is dropped and
            // no result will come back.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only a successful pick that carries a Uri continues to the crop screen.
            PICK_IMAGE_INTENT_ID -> if (resultCode == Activity.RESULT_OK) {
                val source = data?.data

                if (source != null) {
                    // The crop window is fixed at 1:1 with zero padding and with zoom and
                    // multi-touch turned off; its result returns to this activity under the crop
                    // screen's request code.
                    CropImage.activity(source)
                        .setAutoZoomEnabled(false)
                        .setMultiTouchEnabled(false)
                        .setInitialCropWindowPaddingRatio(0f)
                        .setAspectRatio(1, 1)
                            .start(this)
                } else {
                    imageSelectedSubject.onNext(ImageResult(false))
                }
            } else {
                imageSelectedSubject.onNext(ImageResult(false))
            }
            // result of the crop screen
            203 -> if (resultCode == Activity.RESULT_OK) {
                val uri = CropImage.getActivityResult(data)
                        .uri

                // Decoding reads the whole image through the content resolver, so it runs on the
                // io scheduler; the subscription is handed to addDisposable.
                addDisposable(
                    getBitmapFromUri(contentResolver, uri)
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            if (it != null) {
                                // A decoded crop is passed to extractThumbnail with 156, 156 and 2
                                // before being published as a complete result.
                                imageSelectedSubject.onNext(ImageResult(true, it.extractThumbnail(156, 156, 2)))
                            } else {
                                imageSelectedSubject.onNext(ImageResult(false))
                            }
                        }, {
                            imageSelectedSubject.onNext(ImageResult(false))
                        })
                )
            } else {
                imageSelectedSubject.onNext(ImageResult(false))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun getBitmapFromUri(contentResolver: ContentResolver, uri: Uri): Single<Bitmap> {
        return Single.fromCallable {
            MediaStore.Images.Media.getBitmap(contentResolver, uri)
        }
    }

    fun executePictureIntent() {
        val photoPickerIntent = Intent()
        holdActiveSession()
        photoPickerIntent.type = "image/*"
        photoPickerIntent.action = Intent.ACTION_GET_CONTENT
        safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(
                this,
                Intent.createChooser(photoPickerIntent, "Select Image"),
                PICK_IMAGE_INTENT_ID
        )
    }
}
