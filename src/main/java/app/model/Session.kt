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

    fun fetchSeasonGame(): Category? = seasonGame

    fun updateAvailableDay(value: Int) {
        availableDay = value
    }

    fun updateAvailable(value: Boolean) {
        isAvailable = value
    }

    fun checkAvailable(): Boolean = isAvailable

    fun checkLocked(): Boolean = isLocked

    fun fetchUnlockTime(): Long = unlockTime

    fun updateLocked(value: Boolean) {
        isLocked = value
    }

    fun updateSeasonGame(value: Category?) {
        seasonGame = value
    }

    fun updateUnlockTime(value: Long) {
        unlockTime = value
    }
}
