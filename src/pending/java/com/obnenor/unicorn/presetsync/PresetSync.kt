package com.obnenor.unicorn.presetsync

import android.content.Context
import com.obnenor.unicorn.artworks.Api
import app.model.Category
import com.obnenor.unicorn.model2.RealmManager
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.PixelFileStorage
import com.google.gson.Gson
import e.a.a0
import e.a.l0.a
import e.a.w
import e.a.x
import io.realm.z
import java.util.concurrent.atomic.AtomicInteger

/**
 * Синхронизация пресетных категорий из локального JSON.
 */
class PresetSync(context: Context, private val rxPreferences: AppPreferences) : PresetSynchronizer(context, rxPreferences) {

    companion object {
        /** Значение isPresetWasLoad после применения пресетов. */
        private const val PRESET_STRUCTURE_VERSION = 1764L

        /**
         * Any read or parse failure, including an unreadable asset, goes to the subscriber as an
         * error instead of being thrown.
         */
        private fun readApiFromAssets(context: Context, emitter: x<Api>) {
            try {
                val json = PixelFileStorage.readForcedContentJson(context)
                emitter.onSuccess(Gson().fromJson(json, Api::class.java))
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }

        private fun seedCategories(api: Api, ps: PresetSync, order: AtomicInteger, rt: z) {
            val categoryCount = api.categories.size
            // The queried categories are pushed below the presets by the preset count, so preset
            // ranks 1..n come first. With 3 presets, a rank of 2 becomes 5.
            val user = rt.J0(Category::class.java).v("weight", 0).E("readOnly", true).K("weight").p()
            user.forEach {
                it.writeRank(it.readRank() + categoryCount)
                rt.G0(it)
            }
            api.categories.forEach { category ->
                val book = ps.findOrCreateCategory(rt, category)
                // Presets get consecutive ranks in the order they appear in the JSON, starting at
                // 1.
                book.writeRank(order.getAndIncrement())
                rt.G0(book)
                ps.syncCategoryPresets(rt, book, category)
            }
        }

        private fun measureSyncTime(ps: PresetSync, localApi: Api): a0<Long> {
            val started = System.currentTimeMillis()
            // The whole load runs synchronously here. The returned single only emits a duration
            // that is already measured.
            if (ps.needsPresetLoad()) {
                ps.insertPresetsFromAssets(localApi) {
                    ps.syncCategories(localApi) {
                        ps.rxPreferences.isPresetWasLoad.set(PRESET_STRUCTURE_VERSION)
                    }
                }
            }
            return w.e { emitter -> emitElapsedTime2(started, emitter) }
        }

        private fun emitElapsedTime2(started: Long, emitter: x<Long>) {
            emitter.onSuccess(System.currentTimeMillis() - started)
        }
    }

    private val apiObservable2: w<Api> = w.e { emitter -> readApiFromAssets(context, emitter) }

    override fun getApi(): w<Api> = apiObservable2

    override fun measureSynchronization(): w<Long> = getApi()
        .z(a.a())
        .s(a.a())
        .o { localApi -> measureSyncTime(this@PresetSync, localApi) }

    override fun syncCategories(api: Api, onComplete: () -> Unit) {
        RealmManager.getRealm().use { realm ->
            val categoryPosition = AtomicInteger(1)
            realm.w0 { rt -> seedCategories(api, this@PresetSync, categoryPosition, rt) }
        }
        // Runs after the realm has been closed by use.
        onComplete()
    }

    private fun needsPresetLoad(): Boolean {
        val v = rxPreferences.isPresetWasLoad.get()
        // A stored value of zero or below never triggers a load. Once the version is stored, later
        // calls skip the load.
        return v > 0L && rxPreferences.isPresetWasLoad.get() != PRESET_STRUCTURE_VERSION
    }
}
