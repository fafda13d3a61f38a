/*
 * Runs a second, one-time preset pass from a separate preset file and rebuilds the category
 * ordering. It replaces apiSource with that source. In sync3 it runs the inherited asset sync plus
 * its own syncCategories when the preset flag is positive and not 1773, then stores 1773 so the
 * pass is not repeated. fillCategories pushes existing read-only albums down and gives the
 * preset's categories the leading weights.
 */
package app.artwork.sync

import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.api.PresetApi
import app.model.Album
import app.model.RealmManager
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.utils.AppPreferences
import com.google.gson.Gson
import io.reactivex.Single
import io.realm.Realm
import java.util.concurrent.atomic.AtomicInteger

class CategoryPresetSync(context: Context, private val rxPreferences2: AppPreferences) : AssetPresetSync(context, rxPreferences2) {

    private val api2 = Single.create<PresetApi> {
        try {
            it.onSuccess(Gson().fromJson(AppFileStore.readForcedContentJsonText(context), PresetApi::class.java))
        } catch (t: Throwable) {
            it.onError(t)
        }
    }

    override val apiSource: Single<PresetApi>
        get() = api2

    private fun fillCategories(api: PresetApi, categoryPosition: AtomicInteger, realmTr: Realm) {
        val categoriesSize = api.categories().size
        // For example, with 3 preset categories a read-only album of weight 2 moves to weight 5,
        // freeing weights 1 to 3 for the preset's categories.
        realmTr.where(Album::class.java).greaterThan("weight", 0).equalTo("readOnly", true)
                .sort("weight").findAll().forEach {
                    it.updateWeight(it.readWeight() + categoriesSize)
                    realmTr.copyToRealmOrUpdate(it)
                }
        for (category in api.categories()) {
            val album = findOrCreateCategory(realmTr, category)
            // Weights start at 1 from the counter created in syncCategories and rise in category
            // order.
            album.updateWeight(categoryPosition.getAndIncrement())
            realmTr.copyToRealmOrUpdate(album)
            addNewArtworks(realmTr, album, category)
        }
    }

    private fun needsPresetReload() : Boolean{
        val presetValue = rxPreferences2.presetWasLoad().get().toLong()
        // A flag of 1, as written by the base sync, triggers the reload; 0 and 1773 do not.
        return presetValue > 0L && presetValue != 1773L
    }

    /**
     * NOT on main thread
     */
    override fun syncCategories(api: PresetApi, onComplete: () -> Unit) {
        RealmManager.realm.use {
            val categoryPosition = AtomicInteger(1)
            it.executeTransaction { realmTr -> fillCategories(api, categoryPosition, realmTr) }
        }
        // Reached only after the transaction commits, so the flag update in sync3 happens only
        // when both transactions succeeded.
        onComplete()
    }

    override fun sync3(): Single<Long> {
        return apiSource.subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).flatMap {
            val timeMs = System.currentTimeMillis()
            // Unlike the base class, a flag of 0 does not start a sync here.
            if(needsPresetReload()) {
                syncAssets(it) {
                    syncCategories(it) {
                        rxPreferences2.presetWasLoad().set(1773)
                    }
                }
            }
            return@flatMap Single.create<Long> { o -> o.onSuccess(System.currentTimeMillis() - timeMs) }

        }
    }
}
