/*
 * Checks whether the cached media for an asset key can be played; when it cannot, it logs and
 * reports a caching-asset error through the shared error controller, and returns the result either
 * way.
 */
package app.video

import com.draratix.android.sdk.utility.DraraTixLog

internal class VideoPlayableCheck(
    private val owner: AdDependencies,
    private val assetKey: String
){
    suspend fun check(): Boolean {
        val filePath = owner.diskLruCacheHelper.getMediaFilePath(assetKey, owner.context)
        val isPlayable = VideoPlayabilityChecker.isPlayable(filePath)
        if (!isPlayable) {
            val errorMessage = "Video NOT playable with asset key: $assetKey"
            DraraTixLog.e(errorMessage)
            owner.clientErrorController.reportError(HyprErrorType.HYPRErrorTypeVastCachingAssetError, errorMessage, 4)
        }
        return isPlayable
    }
}
