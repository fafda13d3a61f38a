/*
 * Reads an artwork catalogue from a local JSON file and, when the stored preset version is
 * outdated, inserts its presets and rewrites category order in Realm. measureSynchronization reads
 * the file on the computation scheduler and runs insertPresetsFromAssets, then syncCategories. It
 * then stores PRESET_STRUCTURE_VERSION in presetWasLoad and emits the elapsed milliseconds.
 * syncCategories puts the catalogue's categories first and moves existing read-only books below
 * them.
 */
package com.obnenor.unicorn.presetsync

import android.content.Context
import com.obnenor.unicorn.artworks.ArtworkCatalog
import com.obnenor.unicorn.model2.Book
import app.model.RealmManager
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.PixelFileStorage
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.concurrent.atomic.AtomicInteger

/**
 * Синхронизация пресетных категорий из локального JSON.
 */
class PresetSync(context: Context, private val rxPreferences: AppPreferences) : PresetSynchronizer(context, rxPreferences) {

    companion object {
        /** Значение presetWasLoad после применения пресетов. */
        private const val PRESET_STRUCTURE_VERSION = 1764L

        /**
         * Any failure reading or parsing the file, not only an IO error, goes to onError instead
         * of being thrown.
         */
        private fun readApiFromAssets(context: Context, emitter: SingleEmitter<ArtworkCatalog>) {
            try {
                val json = PixelFileStorage.readForcedContentJson(context)
                emitter.onSuccess(Gson().fromJson(json, ArtworkCatalog::class.java))
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }

        private fun seedCategories(api: ArtworkCatalog, ps: PresetSync, order: AtomicInteger, rt: Realm) {
            val categoryCount = api.categories.size
            // Read-only books with positive weight move down by the number of catalogue
            // categories; with 3 categories a rank of 2 becomes 5, while the catalogue takes ranks
            // 1, 2 and 3.
            val user = rt.where(Book::class.java).greaterThan("weight", 0).equalTo("readOnly", true).sort("weight").findAll()
            user.forEach {
                it.rank = it.rank + categoryCount
                rt.copyToRealmOrUpdate(it)
            }
            // order starts at 1 in syncCategories, so ranks follow catalogue order, and each
            // book's presets are synced in the same transaction.
            api.categories.forEach { category ->
                val book = ps.findOrCreateCategory(rt, category)
                book.rank = order.getAndIncrement()
                rt.copyToRealmOrUpdate(book)
                ps.syncCategoryPresets(rt, book, category)
            }
        }

        private fun measureSyncTime(ps: PresetSync, localApi: ArtworkCatalog): SingleSource<Long> {
            val started = System.currentTimeMillis()
            // When no load is needed nothing runs, and the Single emits an elapsed time near zero.
            if (ps.needsPresetLoad()) {
                ps.insertPresetsFromAssets(localApi) {
                    ps.syncCategories(localApi) {
                        // The version is stored only after categories are synced, so a failure
                        // before this point leaves the load pending for the next run.
                        ps.rxPreferences.presetWasLoad().set(PRESET_STRUCTURE_VERSION)
                    }
                }
            }
            return Single.create { emitter -> emitElapsedTime2(started, emitter) }
        }

        private fun emitElapsedTime2(started: Long, emitter: SingleEmitter<Long>) {
            emitter.onSuccess(System.currentTimeMillis() - started)
        }
    }

    /**
     * Single.create is cold, so each subscription reads and parses the file again.
     */
    private val apiObservable2: Single<ArtworkCatalog> = Single.create { emitter -> readApiFromAssets(context, emitter) }

    override val api: Single<ArtworkCatalog> get() = apiObservable2

    override fun measureSynchronization(): Single<Long> = api
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.computation())
        .flatMap { localApi -> measureSyncTime(this@PresetSync, localApi) }

    override fun syncCategories(api: ArtworkCatalog, onComplete: () -> Unit) {
        RealmManager.realm.use { realm ->
            val categoryPosition = AtomicInteger(1)
            realm.executeTransaction { rt -> seedCategories(api, this@PresetSync, categoryPosition, rt) }
        }
        // onComplete runs after the transaction has committed and the Realm is closed.
        onComplete()
    }

    /**
     * True only for a positive stored value that differs from the current version: 0 gives false,
     * 1764 gives false and 1700 gives true.
     */
    private fun needsPresetLoad(): Boolean {
        val v = rxPreferences.presetWasLoad().get()
        return v > 0L && rxPreferences.presetWasLoad().get() != PRESET_STRUCTURE_VERSION
    }
}
