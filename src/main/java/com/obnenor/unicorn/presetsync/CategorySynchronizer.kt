package com.obnenor.unicorn.presetsync

import android.content.Context
import timber.log.Timber
import com.obnenor.unicorn.artworks.ArtworkCatalog
import com.obnenor.unicorn.artworks.ArtworkCategory
import com.obnenor.unicorn.model2.Book
import com.obnenor.unicorn.model2.Page
import com.obnenor.unicorn.model2.Picture
import app.model.RealmManager
import com.obnenor.unicorn.utils.LRUCacheWrapper
import io.realm.Realm
import java.util.concurrent.atomic.AtomicInteger

abstract class CategorySynchronizer(protected val context: Context) {

    // Categories skipped on import and removed on cleanup.
    companion object {

        val protectedCategories by lazy {
            listOf(
                "cut_the_rope"
            )
        }

    }

    // Categories whose pictures without a drawingStartedAt are marked completed.
    private val exclusiveCategories by lazy {
        listOf(
            "exclusive"
        )
    }

    // Titles of all read-only categories.
    private val readOnlyTitles: List<String>
        get() {
            // The titles are copied into a plain list before use closes the realm, so the result
            // stays valid afterwards.
            return RealmManager.realm.use { realm ->
                realm.where(Book::class.java)
                    .equalTo("readOnly", true)
                    .findAll().map { category ->
                        category.title
                    }
            }
        }

    // Synchronize categories.
    protected open fun syncCategories(api: ArtworkCatalog, onComplete: () -> Unit) {
        RealmManager.realm.use { realm ->
            val categoryId = AtomicInteger(0)

            realm.executeTransaction {
                insertCategories(api, categoryId, it)
            }
        }

        // Runs only after the transaction has finished and the realm is closed.
        onComplete()
    }

    private fun insertCategories(api: ArtworkCatalog, categoryPosition: AtomicInteger, realm: Realm) {
        val categories = api.categories.filter { !protectedCategories.contains(it.id) }

        categories.forEach { catApi ->
            // Find existing or create new book.
            val category = findOrCreateCategory(realm, catApi)
            // Rank = category position.
            category.rank = categoryPosition.getAndIncrement()
            // Save the category.
            realm.copyToRealmOrUpdate(category)
            // Synchronize category presets. It will add all missing presets.
            syncCategoryPresets(realm, category, catApi)
        }
    }

    private fun deleteStaleCategories(api: ArtworkCatalog, realm: Realm) {
        val titles = readOnlyTitles
        // Remove stale categories. With all presets.
        val toRemove: List<String> = (titles - api.categories.map { it.id }) + protectedCategories
        toRemove.forEach { title ->
            // Remove it from DB.
            val category = realm.where(Book::class.java)
                .equalTo("titleString", title)
                .equalTo("readOnly", true)
                .findFirst()
            category?.let {
                Timber.d("DELETE_CATEGORY: $title")
                // The pages go first, while the book's list still reaches them.
                it.pages.deleteAllFromRealm()
                it.deleteFromRealm()
            }
        }
    }

    // Remove stale categories in a transaction.
    protected fun removeStaleCategories(api: ArtworkCatalog) {
        RealmManager.realm.use { realm ->
            realm.executeTransaction {
                deleteStaleCategories(api, it)
            }
        }
    }

    protected fun syncCategoryPresets(realmTransaction: Realm, category: Book, categoryApi: ArtworkCategory) {
        // A category that is not done is rebuilt in catalog order. A done category keeps its pages
        // and only gets the missing ones appended.
        if (!category.done) {
            // Reset all pages.
            category.pages.clear()
        }

        // Page number of each added page.
        val pageNumber = AtomicInteger(category.pages.size)
        val pages = categoryApi.artworks.mapNotNull mapBlock@{ artwork ->
            // Find corresponding preset in database.
            val currentPicture = realmTransaction.where(Picture::class.java)
                .equalTo("jsonFileName", artwork.getJsonFileName())
                .findFirst() ?: return@mapBlock null

            // Drop cached bitmap.
            LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(currentPicture.storage.pixelsFileKey))

            // Don't add anything if page already exists.
            val book = category.pages
            if (!(book.map { it.picture?.name }.contains(artwork.getJsonFileName()))) {
                // Create a page and link to it's picture.
                val newPage = Page()

                // True only when there is no drawingStartedAt (0) and the category is exclusive. Otherwise
                // it is reset to false. Set only when a new page is created.
                currentPicture.completed = currentPicture.drawingStartedAt == 0L && exclusiveCategories.contains(categoryApi.id)
                // This's just mapping preset relationship with category.
                newPage.picture = currentPicture
                newPage.pageNumber = pageNumber.getAndIncrement()
                // Category name.
                newPage.name = category.title
                newPage.updateKey()
                newPage
            } else {
                null // Skip if page was found.
            }
        }

        // Add all pages into category.
        category.pages.addAll(pages)

        realmTransaction.copyToRealmOrUpdate(category)
    }

    protected fun findOrCreateCategory(realmTransaction: Realm, catApi: ArtworkCategory): Book {
        // Find existing category or create a new one.
        var category = realmTransaction.where(Book::class.java)
            .equalTo("titleString", catApi.id)
            .findFirst()

        // A new book starts hidden. Its done flag comes from isReadOnly, so read-only categories
        // keep their pages on later syncs.
        category = category ?: Book().also {
            it.title = catApi.id
            it.visible = false
            it.done = catApi.isReadOnly
        }
        return category
    }

}
