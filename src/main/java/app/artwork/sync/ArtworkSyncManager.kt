/*
 * Fetches the artwork catalogue, downloads each artwork's main bitmap in parallel, inserts
 * DrawingState rows for artworks not yet stored, then refreshes categories. sync handles the full
 * list and fastSync only the first 50 artworks. Both return a Single holding the elapsed
 * milliseconds. Downloads must finish before the Realm inserts run, because downloadBitmaps blocks
 * on every future before it calls its callback. An IOException during a download sets the
 * hasFailedRemoteBitmaps preference instead of failing the sync.
 */
package app.artwork.sync

import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.api.ArtworkApi
import app.api.PresetApi
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.Single
import io.realm.Realm
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.Future
import timber.log.Timber
import app.model.DrawingState
import app.model.RealmManager
import v1.AssetRepository
import v1.RetryWithDelay
import app.ui.nextPrimaryKey
import app.ui.toJsonObject

class ArtworkSyncManager(context: Context, private val rxPreferences: AppPreferences, private val remoteAPI: AssetRepository) : BaseCategorySync(context) {
    /**
     * lazy caches the Single object, not its result; the retry wrapper is attached once here.
     */
    private val apiLazy by lazy {
        remoteAPI.loadAssets()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(6, 3 * 1000))
    }

    /**
     * The failure flag is reset, then all download and insert work runs inside flatMap before the
     * timing Single is built, so the returned Long measures that work.
     */
    fun sync() = getApi().flatMap { serverData ->
        rxPreferences.hasFailedRemoteBitmaps.set(false)
        val startMs = System.currentTimeMillis()
        downloadBitmaps(serverData.artworks()) {
            insertNewArtworks(serverData.artworks())
            syncCategories(serverData) { }
        }
        Single.create<Long> { it.onSuccess(System.currentTimeMillis() - startMs) }
    }

    /**
     * Removal commits in its own transaction before the base class upserts, so albums the server
     * dropped are gone before weights are reassigned.
     */
    override fun syncCategories(api: PresetApi, onComplete: () -> Unit) {
        removeUnlistedCategories(api)
        super.syncCategories(api, onComplete)
    }

    fun fastSync() = getApi().flatMap { serverData ->
        rxPreferences.hasFailedRemoteBitmaps.set(false)
        val startMs = System.currentTimeMillis()
        val preferedSyncLimit: Int = 50
        downloadBitmaps(serverData.artworks().take(preferedSyncLimit)) {
            insertNewArtworks(serverData.artworks().take(preferedSyncLimit))
            syncCategories(serverData) { }
        }
        Single.create<Long> { it.onSuccess(System.currentTimeMillis() - startMs) }
    }

    fun getApi(): Single<PresetApi> = apiLazy

    /**
     * Keys count up from nextPrimaryKey within this transaction. For example, if it returns 10 and
     * two artworks are missing, they get 10 and 11. Artworks already matched by jsonFileName are
     * left untouched.
     */
    private fun insertMissingArtworks(pics: List<ArtworkApi>, insertions: MutableList<DrawingState>, realmTr: Realm) {
        var key = realmTr.nextPrimaryKey(DrawingState::class.java)

        pics.forEach { pic ->
            val artwork = realmTr.where(DrawingState::class.java).equalTo("jsonFileName", pic.jsonFileName()).findFirst()
            if (artwork == null) {
                val restored = DrawingState()
                restored.updatePixelId(key++)
                restored.updateJsonFileName(pic.jsonFileName())
                restored.updateTitle(pic.title())
                ArtworkRealmMapper.fillArtwork(restored, context, remoteAPI, pic)

                insertions += restored
            }
        }

        if (insertions.isNotEmpty()) {
            realmTr.insert(insertions)
        }
    }

    private fun downloadArtworkBitmap(artwork: ArtworkApi) {
        val folder = artwork.jsonFileName()
        val store = AppFileStore
        // An already imported folder is skipped, so reruns fetch only missing images. A null
        // bitmap saves nothing and does not set the failure flag.
        if (store.hasImportedFile(context, folder)) {
            Timber.d("\t\t\tBITMAP ALREADY LOADED, SKIP IT...: " + folder)
        } else {
            val image = remoteAPI.loadBitmap(artwork.imageUrl())
            if (image != null) {
                Timber.d("\t\t\tBITMAP LOADED: " + folder)
                store.saveImportedPixels(context, folder, image.toJsonObject(true))
            }
        }
    }

    private fun downloadBitmaps(apiList: List<ArtworkApi>, onComplete: () -> Unit) {
        val futuresList = LinkedList<Future<*>>()

        val downloadExecutor = ArtworkRealmMapper.newDownloadExecutor()
        apiList.forEach { pic -> futuresList += downloadExecutor.submit(Runnable { downloadBitmapSafely(pic) }) }
        // shutdown lets queued tasks finish but accepts no new ones. future.get then blocks the
        // caller until each download ends, and it rethrows, wrapped in ExecutionException,
        // anything other than an IOException.
        downloadExecutor.shutdown()
        futuresList.forEach { future -> future.get() }

        onComplete()
    }

    private fun downloadBitmapSafely(pic: ArtworkApi) {
        try {
            downloadArtworkBitmap(pic)

        } catch (ioE: IOException) {
            rxPreferences.hasFailedRemoteBitmaps.set(true)
        }
    }

    private fun insertNewArtworks(pics: List<ArtworkApi>) {
        val insertions = mutableListOf<DrawingState>()
        RealmManager.realm.use { realm -> realm.executeTransaction { insertMissingArtworks(pics, insertions, it) } }
    }
}
