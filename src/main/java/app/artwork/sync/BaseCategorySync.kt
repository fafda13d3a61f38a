/*
 * Keeps Realm Album rows and their PixelEntry items in step with the server's category list.
 * syncCategories upserts every category except the default exclusive names in one transaction,
 * weights each by its position, then links artworks already stored as DrawingState rows.
 * removeUnlistedCategories, which subclasses call first, deletes albums that are not read-only and
 * are no longer listed, along with the default exclusive ones and their items.
 */
package app.artwork.sync

import android.content.Context
import app.api.CategoryApi
import app.api.PresetApi
import com.obnenor.unicorn.utils.LRUCacheWrapper
import io.realm.Realm
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber
import app.model.Album
import app.model.DrawingState
import app.model.PixelEntry
import app.model.RealmManager

abstract class BaseCategorySync(protected val context: Context) {

    companion object {
        // Categories that are skipped on sync and always removed locally
        val defaultExclusiveNames: List<String> by lazy {
            listOf("cut_the_rope")
        }
    }

    private val exclusiveNames by lazy {
        listOf("exclusive")
    }

    protected open fun syncCategories(api: PresetApi, onComplete: () -> Unit) {
        RealmManager.realm.use { realm ->
            val categoryPosition = AtomicInteger(0)
            realm.executeTransaction { upsertCategories(api, categoryPosition, realmTr = it) }
        }
        onComplete()
    }

    private fun upsertCategories(api: PresetApi, categoryPosition: AtomicInteger, realmTr: Realm) {
        // Weights follow the filtered order: with server categories a, cut_the_rope, b, album a
        // gets 0 and b gets 1.
        api.categories().filterNot { defaultExclusiveNames.contains(it.title()) }.forEach { category ->
            val readOnlyCategory = findOrCreateCategory(realmTr, category)
            readOnlyCategory.updateWeight(categoryPosition.getAndIncrement())
            realmTr.copyToRealmOrUpdate(readOnlyCategory)
            addNewArtworks(realmTr, readOnlyCategory, category)
        }
    }

    private fun removeUnlistedCategoriesTx(api: PresetApi, realmTr: Realm) {
        // Titles are read from a separate Realm instance before these queries. For example, local
        // [a, b] minus server [a] plus cut_the_rope gives [b, cut_the_rope].
        val cachedRanges = readOnlyCategoryTitles().minus(api.categories().map(CategoryApi::title)) + defaultExclusiveNames

        cachedRanges.forEach { revokedRange ->
            val revokedCategory = realmTr.where(Album::class.java).equalTo("titleString", revokedRange).notEqualTo("readOnly", true).findFirst()
            if (revokedCategory != null) {
                Timber.d("DELETE_CATEGORY: " + revokedRange)
                revokedCategory.fetchItems().deleteAllFromRealm()
                revokedCategory.deleteFromRealm()
            }
        }
    }

    private fun readOnlyCategoryTitles() = RealmManager.realm.use { realm -> realm.where(Album::class.java).notEqualTo("readOnly", true).findAll().map { it.readTitle() } }

    protected fun addNewArtworks(realmTransaction: Realm, category: Album, categoryApi: CategoryApi) {
        // Editable albums are rebuilt from scratch on each sync, while read-only ones keep their
        // items and only gain new entries ranked after the existing count.
        if (!category.isReadOnly()) {
            category.fetchItems().clear()
        }
        val itemIndex = AtomicInteger(category.fetchItems().size)
        val toImport = mutableListOf<PixelEntry>()

        // Only server artworks that already have a DrawingState row are linked. The preview cache
        // entry of each matched artwork is evicted, whether or not it is newly added.
        categoryApi.artworks().forEach { picture ->
            realmTransaction.where(DrawingState::class.java).equalTo("jsonFileName", picture.jsonFileName()).findFirst()
                ?.let { remoteArtwork ->
                    LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(remoteArtwork.readJsonFileName()))
                    val existingColorCategoryItems = category.fetchItems().map { it.readState()?.readJsonFileName() }

                    if (!existingColorCategoryItems.contains(picture.jsonFileName())) {
                        val item = PixelEntry()
                        // Hidden only when the artwork was never started (startDrawing 0) and the
                        // category title is in exclusiveNames. The flag is recomputed for newly
                        // linked items only.
                        remoteArtwork.updateHidden(remoteArtwork.readStartDrawing() == 0L && exclusiveNames.contains(categoryApi.title()))
                        item.updateState(remoteArtwork)
                        item.updateRank(itemIndex.getAndIncrement())
                        item.updateCategoryId(category.readTitle())
                        item.refreshKey()
                        toImport += item
                    }
                }
        }

        val itemsList = category.fetchItems()
        itemsList.addAll(toImport)
        realmTransaction.copyToRealmOrUpdate(category)
    }

    protected fun removeUnlistedCategories(api: PresetApi) {
        RealmManager.realm.use { realm -> realm.executeTransaction { removeUnlistedCategoriesTx(api, realmTr = it) } }
    }

    protected fun findOrCreateCategory(realmTr: Realm, catApi: CategoryApi): Album {
        var category = realmTr.where(Album::class.java).equalTo("titleString", catApi.title()).findFirst()
        // A new Album starts hidden and takes its read-only flag from the server's lock state,
        // while existing albums keep both fields as stored.
        if (category == null) {
            category = Album()
            category.updateTitle(catApi.title())
            category.updateVisible(false)
            category.updateReadOnly(catApi.isLocked())
        }
        return category
    }
}
