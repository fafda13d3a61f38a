/*
 * Deletes a cached asset from disk by its key. When the disk cache reports that removal failed, it
 * logs the failure and reports a cache-journal error through the manager's client error
 * controller.
 */
package mraid.preload

import app.video.HyprErrorType
import com.draratix.android.sdk.utility.DraraTixLog

class RemoveAssetLambda(private val assetKey: String, private val manager: GameEntry) {

    suspend operator fun invoke() {
        DraraTixLog.d("Removing asset from disk with key: $assetKey")
        val hasRemovedAsset = manager.diskLruCacheHelper.removeAsset(assetKey)
        if (!hasRemovedAsset) {
            val message =
                "There was an error removing the asset with assetKey: $assetKey"
            DraraTixLog.e(message)
            manager.clientErrorController.reportError(
                HyprErrorType.HYPRErrorTypeCacheJournal, message, 4
            )
        }
    }
}
