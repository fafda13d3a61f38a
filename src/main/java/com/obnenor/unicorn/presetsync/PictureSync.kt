/*
 * Downloads the remote artwork catalogue, fetches each artwork's bitmap in parallel into local
 * JSON files, then records new Picture rows in Realm and refreshes categories. getApi builds one
 * shared, retried Single for the catalogue. The two timed entry points flatMap it into a blocking
 * sequence of downloadPictures, savePictures and syncCategories, then emit the elapsed
 * milliseconds. A download that throws IOException is only flagged in hasFailedRemoteBitmaps, and
 * each run clears that flag first. Companion helpers take the instance as a parameter to reach its
 * private members.
 */
package com.obnenor.unicorn.presetsync

import android.content.Context
import timber.log.Timber
import com.obnenor.unicorn.artworks.ArtworkCatalog
import com.obnenor.unicorn.artworks.Artwork
import com.obnenor.unicorn.helpers.getNextId
import app.ui.toJsonObject
import com.google.gson.Gson
import com.obnenor.unicorn.model2.Picture
import app.model.RealmManager
import v1.AssetRepository
import v1.RetryWithDelay
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.PixelFileStorage
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicLong

class PictureSync(
    context: Context,
    private val rxPreferences: AppPreferences,
    private val remoteAPI: AssetRepository
) : CategorySynchronizer(context) {

    companion object {
        private fun insertNewPictures(
            pics: List<Artwork>,
            insertions: MutableList<Picture>,
            ps: PictureSync,
            rt: Realm
        ) {
            // Ids come from a counter seeded by getNextId, so each picture added in this
            // transaction gets a distinct consecutive id even though nothing is written until the
            // bulk insert below.
            val nextId = rt.getNextId(Picture::class.java)
            val counter = AtomicLong(nextId)
            pics.forEach { pic ->
                val exists = rt.where(Picture::class.java)
                    .equalTo("jsonFileName", pic.getJsonFileName())
                    .findFirst()
                // Artworks whose jsonFileName already has a stored Picture row are skipped, so
                // repeated syncs add rows only for new files.
                if (exists == null) {
                    val p = Picture()
                    p.pictureId = counter.andIncrement
                    p.name = pic.getJsonFileName()
                    p.remoteArtworkId = pic.id
                    applyPreset(p, ps.context, ps.remoteAPI, pic)
                    insertions.add(p)
                }
            }
            // One bulk insert at the end, and when nothing is new the transaction writes nothing.
            if (insertions.isNotEmpty()) {
                rt.insert(insertions)
            }
        }

        private fun syncServerData(ps: PictureSync, serverData: ArtworkCatalog): SingleSource<Long> {
            // The flag is cleared before downloading so it reflects only this run; downloadPicture
            // sets it again on an IOException.
            ps.rxPreferences.hasFailedRemoteBitmaps.set(false)
            val started = System.currentTimeMillis()
            // downloadPictures blocks until every bitmap task finishes, so pictures are saved and
            // categories synced only after the files exist, all inside flatMap before the timing
            // Single is created.
            ps.downloadPictures(serverData.allArtworks) {
                savePicturesStatic(ps, serverData.allArtworks)
                ps.syncCategories(serverData) {}
            }
            // flatMap subscribes to this Single at once, so the value covers download, save and
            // category sync; started at 1000 and emitted at 4500 gives 3500.
            return Single.create { emitter -> emitElapsedTime(started, emitter) }
        }

        private fun emitElapsedTime(started: Long, emitter: SingleEmitter<Long>) {
            emitter.onSuccess(System.currentTimeMillis() - started)
        }

        private fun savePicturesStatic(ps: PictureSync, pics: List<Artwork>) {
            ps.savePictures(pics)
        }

        private fun syncPicturesLimited(ps: PictureSync, serverData: ArtworkCatalog): SingleSource<Long> {
            ps.rxPreferences.hasFailedRemoteBitmaps.set(false)
            val started = System.currentTimeMillis()
            // Only the first 50 artworks are downloaded and saved, while syncCategories still
            // receives the full catalogue.
            val limited = serverData.allArtworks.take(50)
            ps.downloadPictures(limited) {
                savePicturesStatic(ps, limited)
                ps.syncCategories(serverData) {}
            }
            return Single.create { emitter -> emitElapsedLimited(started, emitter) }
        }

        private fun emitElapsedLimited(started: Long, emitter: SingleEmitter<Long>) {
            emitter.onSuccess(System.currentTimeMillis() - started)
        }

        private fun downloadPicture(ps: PictureSync, pic: Artwork) {
            try {
                ps.loadBitmap(pic)
            } catch (ex: IOException) {
                ps.rxPreferences.hasFailedRemoteBitmaps.set(true)
            }
        }
    }

    /**
     * Lazy, so every caller of getApi shares one Single instance; each subscription to it still
     * subscribes to loadAssets again.
     */
    private val apiLazy: Lazy<Single<ArtworkCatalog>> = lazy {
        remoteAPI.loadAssets()
            // The server sends the catalogue JSON that this sync reads as an ArtworkCatalog.
            .map { Gson().fromJson(Gson().toJsonTree(it), ArtworkCatalog::class.java) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(6, 3000))
    }

    fun getApi(): Single<ArtworkCatalog> = apiLazy.value

    fun syncServerDataTimed(): Single<Long> = getApi().flatMap { serverData -> syncServerData(this@PictureSync, serverData) }

    fun syncPicturesTimed(): Single<Long> = getApi().flatMap { serverData -> syncPicturesLimited(this@PictureSync, serverData) }

    override fun syncCategories(api: ArtworkCatalog, onComplete: () -> Unit) {
        // Categories are pruned against the new catalogue before the parent sync runs on it.
        removeStaleCategories(api)
        super.syncCategories(api, onComplete)
    }

    private fun savePictures(pics: List<Artwork>) {
        val insertions = mutableListOf<Picture>()
        // use closes the Realm after the transaction, which commits all inserts together, or none
        // if insertNewPictures throws.
        RealmManager.realm.use { realm ->
            realm.executeTransaction { rt -> insertNewPictures(pics, insertions, this@PictureSync, rt) }
        }
    }

    private fun loadBitmap(pic: Artwork) {
        val jsonFileName = pic.getJsonFileName()
        // An already imported file skips the network call, so reruns fetch only missing bitmaps.
        if (PixelFileStorage.hasImportedFile(context, jsonFileName)) {
            Timber.d("\t\t\tBITMAP ALREADY LOADED, SKIP IT...: $jsonFileName")
            return
        }
        val bitmap = remoteAPI.loadBitmap(pic.url)
        // A null bitmap is skipped quietly and does not set hasFailedRemoteBitmaps.
        if (bitmap != null) {
            Timber.d("\t\t\tBITMAP LOADED: $jsonFileName")
            PixelFileStorage.saveImportedJson(context, jsonFileName, bitmap.toJsonObject(true))
        }
    }

    private fun downloadPictures(pics: List<Artwork>, function: () -> Unit) {
        val futures = LinkedList<Future<*>>()
        val executor = createExecutor()
        pics.forEach { pic ->
            val future = executor.submit(Runnable { downloadPicture(this@PictureSync, pic) })
            futures.add(future)
        }
        // shutdown refuses new tasks but lets the submitted ones finish; get then waits for each
        // in submission order and rethrows a task failure as ExecutionException.
        executor.shutdown()
        futures.forEach { it.get() }
        // The callback runs on the calling thread after all downloads, and at once when the list
        // is empty.
        function()
    }
}
