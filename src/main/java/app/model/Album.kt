package app.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm-persisted; the list holds references to PixelEntry objects.
 */
open class Album : RealmObject() {
    @PrimaryKey
    private var titleString: String = ""
    /**
     * The album's position among the tabs. Stored apart from pictures; nothing in this class keeps
     * the two in step.
     */
    private var weight: Int = 0
    private var isVisible: Boolean = false
    private var pictures: RealmList<PixelEntry> = RealmList()
    private var readOnly: Boolean = false

    fun readTitle(): String = titleString

    fun readWeight(): Int = weight

    fun updateVisible(value: Boolean) {
        isVisible = value
    }

    fun fetchItems(): RealmList<PixelEntry> = pictures

    fun isReadOnly(): Boolean = readOnly

    fun updateReadOnly(value: Boolean) {
        readOnly = value
    }

    fun updateTitle(value: String) {
        titleString = value
    }

    fun updateWeight(value: Int) {
        weight = value
    }
}
