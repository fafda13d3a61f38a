package app.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm-persisted; the list holds references to PixelEntry objects.
 */
open class Album : RealmObject() {
    @PrimaryKey
    private var title: String = ""
    /**
     * Stored apart from items; nothing in this class keeps it equal to the size of items.
     */
    private var count: Int = 0
    private var isVisible: Boolean = false
    private var items: RealmList<PixelEntry> = RealmList()
    private var isLocked: Boolean = false

    fun getTitle(): String = title

    fun getCount(): Int = count

    fun setIsVisible(value: Boolean) {
        isVisible = value
    }

    fun getItems(): RealmList<PixelEntry> = items

    fun getIsLocked(): Boolean = isLocked

    fun setIsLocked(value: Boolean) {
        isLocked = value
    }

    fun setTitle(value: String) {
        title = value
    }

    fun setCount(value: Int) {
        count = value
    }
}
