/*
 * Seeds the Realm database with built-in artworks described by a preset JSON file, keeping only
 * entries whose image ships in the app's "arts" assets folder. sync3 loads the preset through
 * apiSource on the computation scheduler. If the preset flag in preferences is 0, it runs
 * syncAssets and then chains syncCategories, whose completion sets the flag to 1. syncAssets
 * builds the new DrawingState rows in one transaction, and applyItem copies each preset entry's
 * fields onto a row.
 */
package app.artwork.sync

import io.reactivex.schedulers.Schedulers
import android.content.Context
import androidx.annotation.WorkerThread
import app.api.ArtworkApi
import app.api.PresetApi
import app.model.DrawingState
import app.model.RealmManager
import app.ui.md5Hash
import app.ui.nextPrimaryKey
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.utils.AppPreferences
import com.google.gson.Gson
import io.reactivex.Single
import io.realm.Realm
import java.util.concurrent.atomic.AtomicLong

open class AssetPresetSync(context: Context, private val rxPreferences: AppPreferences) : BaseCategorySync(context) {

    /**
     * The read is deferred: the JSON is read and parsed by Gson only when something subscribes,
     * and any read or parse failure goes to onError.
     */
    private val api = Single.create<PresetApi> {
        try {
            it.onSuccess(Gson().fromJson(AppFileStore.readContentJsonText(context), PresetApi::class.java))
        } catch (t: Throwable) {
            it.onError(t)
        }
    }

    /**
     * Subclasses override this to parse a different preset source while reusing the same sync
     * flow.
     */
    open val apiSource: Single<PresetApi>
        get() = api

    /**
     * NOT on main thread
     */
    @WorkerThread
    protected fun syncAssets(api: PresetApi, onComplete: () -> Unit) {
        val insertions = ArrayList<DrawingState>()
        val assetPictures = context.assets?.list("arts") ?: emptyArray()

        // All inserts happen in one transaction, so a failure rolls back the whole batch and
        // onComplete is not reached.
        RealmManager.realm.use {
            it.executeTransaction { realmTr ->
                insertNewPictures(api, insertions, assetPictures, realmTr)
            }
        }
        onComplete()
    }

    private fun insertNewPictures(api: PresetApi, insertions: MutableList<DrawingState>, assetPictures: Array<String>, realmTr: Realm) {
        // Keys are handed out in sequence from the next free key; for example, a next key of 10
        // with two new entries gives ids 10 and 11.
        val atomicLong = AtomicLong(realmTr.nextPrimaryKey(DrawingState::class.java))

        for (item in api.artworks()) {

            // Entries whose asset image is not bundled are skipped.
            if (!assetPictures.contains(item.assetFileName())) {
                continue
            }

            // An entry already stored under the same jsonFileName is not inserted again, so
            // repeated syncs add only new artworks.
            if (realmTr.where(DrawingState::class.java).equalTo("jsonFileName", item.jsonFileName()).count() == 0L) {
                val drawingState = DrawingState()
                drawingState.updatePixelId(atomicLong.getAndIncrement())
                applyItem(drawingState, item)
                insertions.add(drawingState)
            }
        }

        // New rows go in as a single batch insert.
        if (insertions.isNotEmpty()) {
            realmTr.insert(insertions)
        }
    }

    private fun applyItem(drawingState: DrawingState, item: ArtworkApi) {
        with(drawingState) {
            updateAssets(true)
            updateBuiltIn(true)
            // Entries that are not free are marked premium.
            updatePremium(!item.isFree())
            updateSecret(item.isSyncing())
            updateJsonFileName(item.jsonFileName())
            updateTitle(item.title())
            updateRemoteId(item.id())
            // Relies on updateJsonFileName above having set the folder to jsonFileName.
            updateHash(readJsonFileName().md5Hash())
            updateAdded(item.uploadDate().parseIsoDate())
            // Stored tags are replaced by the preset's tags, not merged.
            with(fetchTags()) {
                clear()
                for(tag in item.tags()) {
                    add(tag)
                }
            }
        }
    }

    open fun sync3(): Single<Long> {
        return apiSource.subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).flatMap {
            val timeMs = System.currentTimeMillis()
            val loaded = rxPreferences.presetWasLoad().get()
            // The sync runs only when the flag is exactly 0; any other stored value skips straight
            // to the timing result.
            if(loaded != null && loaded == 0L)
                syncAssets(it) {
                    syncCategories(it) {
                        rxPreferences.presetWasLoad().set(1)
                    }
                }
            // The work above runs synchronously inside flatMap, so this emits the sync's elapsed
            // milliseconds, or close to 0 when the sync was skipped.
            return@flatMap Single.create<Long> { o -> o.onSuccess(System.currentTimeMillis() - timeMs) }

        }

    }
}
