package app.model

import io.realm.RealmObject

/**
 * Realm-persisted: a season game picture's state in its game. The available and locked flags are
 * separate fields that are each set on their own.
 */
open class Session : RealmObject() {
    /**
     * Null when the picture belongs to no game.
     */
    private var seasonGame: Category? = null
    private var availableDay: Int = 0
    private var isAvailable: Boolean = false
    private var isLocked: Boolean = false
    private var unlockTime: Long = 0

    fun fetchLayer(): Category? = seasonGame

    fun updateLevel(value: Int) {
        availableDay = value
    }

    fun updatePaused(value: Boolean) {
        isAvailable = value
    }

    fun checkPaused(): Boolean = isAvailable

    fun checkActive(): Boolean = isLocked

    fun fetchDuration(): Long = unlockTime

    fun updateActive(value: Boolean) {
        isLocked = value
    }

    fun updateLayer(value: Category?) {
        seasonGame = value
    }

    fun updateDuration(value: Long) {
        unlockTime = value
    }
}
