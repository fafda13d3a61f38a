/*
 * Saves the photo data from a photo-save bridge event through the view controller's photo saver.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import app.bridge.JsInterfaceEvent

internal suspend fun SavePhotoJob(viewController: DraraTixBaseViewController, event: JsInterfaceEvent) {
    // Any event other than PhotoSaveRequest throws here.
    val photoSaveRequest = event as JsInterfaceEvent.PhotoSaveRequest
    viewController.photoSaver.savePhoto(photoSaveRequest.photoData)
}
