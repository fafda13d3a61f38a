/*
 * Copies one server artwork's metadata into a DrawingState, downloads its extra bitmaps to local
 * storage, and supplies the thread pool that ArtworkSyncManager uses for parallel downloads.
 * fillArtwork is the entry point. It forwards to populateArtwork, which writes the flags, names,
 * hashes, title, id and upload time, then rebuilds the tag list from the paths of the saved
 * frames.
 */
package app.artwork.sync

import android.content.Context
import app.api.ArtworkApi
import com.obnenor.unicorn.utils.AppFileStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import app.model.DrawingState
import v1.AssetRepository
import app.ui.md5Hash

object ArtworkRealmMapper {
    fun fillArtwork(drawingState: DrawingState, context: Context, remoteApi: AssetRepository, api: ArtworkApi) {
        populateArtwork(drawingState, context, remoteApi, api)
    }

    private fun populateArtwork(drawingState: DrawingState, context: Context, remoteApi: AssetRepository, api: ArtworkApi) {
        drawingState.updateAssets(false)
        drawingState.updateBuiltIn(true)
        drawingState.updatePremium(!api.isFree())
        drawingState.updateSecret(api.isSyncing())
        drawingState.updateJsonFileName(api.jsonFileName())
        // Depends on updateJsonFileName on the line before; the preview value is the MD5 of the folder
        // name.
        drawingState.updateHash(drawingState.readJsonFileName().md5Hash())
        // serverHash comes from the image URL, so it changes whenever the server points to a
        // different image.
        drawingState.updateServerHash(api.imageUrl().md5Hash())
        drawingState.updateTitle(api.title())
        drawingState.updateRemoteId(api.id())
        drawingState.updateAdded(api.uploadDate().parseIsoDate())

        val remoteFilesList = drawingState.fetchTags()
        // The list is cleared first so that repeated fills do not pile up paths. Each frame's
        // index is the list size at save time, so indices run 0, 1, 2 over loaded bitmaps only,
        // and a null bitmap leaves no gap.
        remoteFilesList.clear()
        api.bitmapUrls().forEach { jsonUrl ->
            val bitmap = remoteApi.loadBitmap(jsonUrl)
            if (bitmap != null) {
                val staticFrames = AppFileStore.saveStaticFrames(context, bitmap, drawingState.readJsonFileName(), remoteFilesList.size)
                remoteFilesList.add(staticFrames.path)
            }
        }
    }

    /**
     * With an unbounded LinkedBlockingQueue, tasks beyond the core threads wait in the queue, so
     * at most processorCount threads run at once.
     */
    fun newDownloadExecutor(): ExecutorService = ThreadPoolExecutor(processorCount, 20, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())

    private val processorCount: Int by lazy { Runtime.getRuntime().availableProcessors() }
}
