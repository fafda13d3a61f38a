/*
 * Puts one DrawingState into an album's pictures list with a category id and a rank, while Realm
 * fills the categories backlink. refreshKey builds the primary key from both ids, so call it after
 * updateCategoryId and updateState.
 */
package app.model

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

open class PixelEntry : RealmObject() {
    @PrimaryKey
    private var id: String = ""
    private var categoryId: String? = ""
    private var order: Int = 0
    private var picture: DrawingState? = null
    /**
     * The albums whose pictures list holds this entry: a backlink that queries follow
     * ("categories.titleString").
     */
    @LinkingObjects("pictures")
    private val categories: RealmResults<Album>? = null

    /**
     * Category c1 with picture id 7 gives c1:7. A null picture gives c1:0, and a null categoryId
     * prints as null:7.
     */
    fun refreshKey() {
        id = "$categoryId:${picture?.readPixelId() ?: 0L}"
    }

    fun readCategoryId(): String? = categoryId

    fun readState(): DrawingState? = picture

    fun updateCategoryId(value: String?) {
        categoryId = value
    }

    fun updateRank(value: Int) {
        order = value
    }

    fun updateState(value: DrawingState?) {
        picture = value
    }
}
