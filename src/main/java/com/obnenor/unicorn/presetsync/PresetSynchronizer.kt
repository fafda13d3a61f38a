/*
 * Reads the artwork catalog from the stored content JSON and, while a preference is still 0, adds
 * missing bundled presets to Realm, links them into categories and reports the elapsed
 * milliseconds. measureSynchronization loads the catalog on the computation scheduler and hands it
 * to synchronizeWithTiming, which does all the Realm work synchronously before returning a Single
 * of the duration. Presets must be inserted before syncCategories runs, because category pages are
 * built only for pictures it can already find by jsonFileName.
 */
package com.obnenor.unicorn.presetsync

import android.content.Context
import app.artwork.sync.parseIsoDate
import androidx.annotation.WorkerThread
import com.obnenor.unicorn.artworks.Artwork
import com.obnenor.unicorn.artworks.ArtworkCatalog
import com.obnenor.unicorn.helpers.md5
import com.obnenor.unicorn.helpers.getNextId
import com.obnenor.unicorn.model2.Picture
import app.model.RealmManager
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.PixelFileStorage
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicLong

open class PresetSynchronizer(context: Context, private val rxPreferences: AppPreferences) : CategorySynchronizer(context) {

    /**
     * Single.create is lazy, so the file is read and parsed again on each subscription, and a read
     * or parse failure reaches subscribers as an error.
     */
    private val apiObservable: Single<ArtworkCatalog> =
        Single.create<ArtworkCatalog> {
            try {
                val file = PixelFileStorage.readContentJson(context)
                val catalog = Gson().fromJson<ArtworkCatalog>(file, ArtworkCatalog::class.java)
                it.onSuccess(catalog)
            } catch (e: Throwable) {
                it.onError(e)
            }
        }

    open val api: Single<ArtworkCatalog> get() = apiObservable

    /**
     * Unlike populatePreset, asset presets use the art path as their name, keep the sequence ids
     * themselves as tags and set no server URL hash.
     */
    private fun fillPresetFields(picture: Picture, artwork: Artwork) {
        picture.fromAssets = true
        picture.ready = true
        picture.boosted = !artwork.isFree
        picture.locked = artwork.isSecret

        picture.name = artwork.getArtPath()
        picture.remoteArtworkId = artwork.id
        picture.nameHash = picture.name.md5()

        picture.addedAt = artwork.createdAt.parseIsoDate()

        val tags = picture.tags
        tags.clear()

        artwork.sequence.forEach {
            tags.add(it)
        }
    }

    private fun listAssetPictures(): Array<String> {
        // A null asset manager or a missing folder gives an empty array, so no artwork passes the
        // filter below.
        return context.assets?.list("arts") ?: emptyArray()
    }

    private fun insertMissingPresets(
        api: ArtworkCatalog,
        insertions: MutableList<Picture>,
        assetPictures: Array<String>,
        realm: Realm
    ) {
        val existingPictures = realm.getNextId(Picture::class.java)
        // New ids count up from the value getNextId returns, one per inserted picture, so the ids
        // in a batch are consecutive.
        val pictureId = AtomicLong(existingPictures)

        api.allArtworks // Don't check categories. Just grab all presets.
            .filter {
                assetPictures.contains(it.getJsonFileName())
            }
            .forEach {
                // Check items that are missing in database.
                val exists = realm.where(Picture::class.java)
                    .equalTo("jsonFileName", it.getArtPath())
                    .count()
                // Only artworks with no stored Picture for their art path are created, and
                // existing ones are left untouched.
                if (exists == 0L) {
                    val picture = Picture()
                    picture.pictureId = pictureId.getAndIncrement()

                    fillPresetFields(picture, it)

                    insertions.add(picture)
                }
            }

        // Save new presets.
        if (insertions.isNotEmpty()) {
            realm.insert(insertions)
        }
    }

    // Insert missing readOnly presets.
    @WorkerThread
    protected fun insertPresetsFromAssets(api: ArtworkCatalog, onComplete: () -> Unit) {
        val insertions = ArrayList<Picture>()

        val assetPictures = listAssetPictures()

        RealmManager.realm.use { realm ->
            realm.executeTransaction {
                insertMissingPresets(api, insertions, assetPictures, it)
            }
        }

        onComplete()
    }

    private fun emitElapsedTime(startTime: Long, emitter: SingleEmitter<Long>) {
        emitter.onSuccess(System.currentTimeMillis() - startTime)
    }

    private fun synchronizeWithTiming(api: ArtworkCatalog): Single<Long> {
        val t = System.currentTimeMillis()
        val pref = rxPreferences.whenNewStructureWasApply.get()

        // New synchronization type. Will be executed only once.
        if (pref != null && pref == 0L) {
            // The nested callbacks fix the order: presets, then categories, then the flag set to
            // 1. If a transaction throws, the flag stays 0 and the whole step runs again next
            // time.
            insertPresetsFromAssets(api) {
                syncCategories(api) { rxPreferences.whenNewStructureWasApply.set(1) }
            }
        }

        // The emitter fires on subscription, after the work above has already run, so the value
        // includes it. When the flag isn't 0, the value is close to zero.
        return Single.create { emitter -> emitElapsedTime(t, emitter)  }
    }

    /**
     * The catalog is read and the sync is done on Schedulers.computation(), because insertPresetsFromAssets
     * is marked for a worker thread.
     */
    open fun measureSynchronization(): Single<Long> =
        api
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .flatMap { synchronizeWithTiming(it) }
}
