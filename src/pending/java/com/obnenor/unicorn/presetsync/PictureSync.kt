package com.obnenor.unicorn.presetsync

import android.content.Context
import com.obnenor.unicorn.artworks.Api
import com.obnenor.unicorn.artworks.Artwork
import com.obnenor.unicorn.helpers.nextId
import com.obnenor.unicorn.helpers.toJson
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.model2.RealmManager
import v1.AssetRepository
import v1.RetryWithDelay
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.PixelFileStorage
import e.a.a0
import e.a.l0.a
import e.a.w
import e.a.x
import io.realm.z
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
            rt: z
        ) {
            val nextId = nextId(rt, Picture::class.java)
            val counter = AtomicLong(nextId)
            // Artworks whose jsonFileName is already stored are skipped, so repeating a sync never
            // duplicates pictures.
            pics.forEach { pic ->
                val exists = rt.J0(Picture::class.java)
                    .g("jsonFileName", pic.getJsonFileName())
                    .r()
                if (exists == null) {
                    val p = Picture()
                    // New ids run consecutively from nextId, for example 10, 11, 12, and only
                    // artworks that are actually inserted use one up.
                    p.writePictureId(counter.andIncrement)
                    p.writeName(pic.getJsonFileName())
                    p.writeDescription(pic.getId())
                    PresetPopulator.applyPreset(p, ps.context, ps.remoteAPI, pic)
                    insertions.add(p)
                }
            }
            if (insertions.isNotEmpty()) {
                rt.H0(insertions)
            }
        }

        private fun syncServerData(ps: PictureSync, serverData: Api): a0<Long> {
            // The failure flag is cleared first, so it only reflects downloads from this run.
            ps.rxPreferences.hasFailedRemoteBitmaps.set(false)
            val started = System.currentTimeMillis()
            ps.downloadPictures(serverData.getAllArtworks()) {
                savePicturesStatic(ps, serverData.getAllArtworks())
                ps.syncCategories(serverData) {}
            }
            return w.e { emitter -> emitElapsedTime(started, emitter) }
        }

        private fun emitElapsedTime(started: Long, emitter: x<Long>) {
            emitter.onSuccess(System.currentTimeMillis() - started)
        }

        private fun savePicturesStatic(ps: PictureSync, pics: List<Artwork>) {
            ps.savePictures(pics)
        }

        private fun syncPicturesLimited(ps: PictureSync, serverData: Api): a0<Long> {
            ps.rxPreferences.hasFailedRemoteBitmaps.set(false)
            val started = System.currentTimeMillis()
            // Only the first 50 artworks are downloaded and saved, but categories are synced
            // against the full server data.
            val limited = serverData.getAllArtworks().take(50)
            ps.downloadPictures(limited) {
                savePicturesStatic(ps, limited)
                ps.syncCategories(serverData) {}
            }
            return w.e { emitter -> emitElapsedLimited(started, emitter) }
        }

        private fun emitElapsedLimited(started: Long, emitter: x<Long>) {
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

    private val apiLazy: Lazy<w<Api>> = lazy {
        remoteAPI.fetchAssets()
            .z(a.c())
            .s(a.c())
            .t(RetryWithDelay(6, 3000))
    }

    fun getApi(): w<Api> = apiLazy.value

    fun syncServerDataTimed(): w<Long> = getApi().o { serverData -> syncServerData(this@PictureSync, serverData) }

    fun syncPicturesTimed(): w<Long> = getApi().o { serverData -> syncPicturesLimited(this@PictureSync, serverData) }

    override fun syncCategories(api: Api, onComplete: () -> Unit) {
        // Stale categories are removed before the base sync runs.
        removeStaleCategories(api)
        super.syncCategories(api, onComplete)
    }

    private fun savePictures(pics: List<Artwork>) {
        val insertions = mutableListOf<Picture>()
        RealmManager.getRealm().use { realm ->
            realm.w0 { rt -> insertNewPictures(pics, insertions, this@PictureSync, rt) }
        }
    }

    private fun loadBitmap(pic: Artwork) {
        val jsonFileName = pic.getJsonFileName()
        // An imported file is never downloaded again.
        if (PixelFileStorage.hasImportedFile(context, jsonFileName)) {
            h.a.a.a("\t\t\tBITMAP ALREADY LOADED, SKIP IT...: $jsonFileName")
            return
        }
        val bitmap = remoteAPI.loadBitmap(pic.getUrl())
        // A null bitmap leaves nothing saved and raises no failure flag.
        if (bitmap != null) {
            h.a.a.a("\t\t\tBITMAP LOADED: $jsonFileName")
            PixelFileStorage.saveImportedJson(context, jsonFileName, bitmap.toJson(true))
        }
    }

    private fun downloadPictures(pics: List<Artwork>, function: () -> Unit) {
        val futures = LinkedList<Future<*>>()
        val executor = PresetPopulator.createExecutor()
        pics.forEach { pic ->
            val future = executor.submit(Runnable { downloadPicture(this@PictureSync, pic) })
            futures.add(future)
        }
        // Blocks until every download has finished. If a task threw something other than
        // IOException, get() rethrows it and function is never called.
        futures.forEach { it.get() }
        function()
    }
}
