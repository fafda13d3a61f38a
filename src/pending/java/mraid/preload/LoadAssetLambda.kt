/*
 * Downloads the asset for an ad request and hands the result to the manager for storing, doing
 * nothing at all if the request is already cancelled.
 */
package mraid.preload

import app.ads.AdRequest
import app.video.VideoDownloadCoroutine
import kotlinx.coroutines.withContext
import ni.c1_2

class LoadAssetLambda(private val adRequest: AdRequest, private val manager: GameEntry) {

    suspend operator fun invoke() {
        if (adRequest.isCancelled) {
            return
        }
        val dependencies = manager.dependencies
        val key = adRequest.key
        // The download runs in the c1_2.b() context, and storing then switches to the manager's
        // own scope context.
        val runnable = withContext(c1_2.b()) {
            VideoDownloadCoroutine(key, dependencies)(this)
        }
        withContext(manager.scope.coroutineContext) {
            manager.storeAsset(runnable, adRequest)
        }
    }
}
