/*
 * Realm-stored progress record referenced from Picture. It holds a Category, an integer count,
 * enabled and finished flags and an unlock timestamp. Each value is read and written through a
 * public property over a private field that keeps the schema's name.
 */
package com.obnenor.unicorn.model2

import app.model.Category
import io.realm.RealmObject

open class Progress : RealmObject() {

    private var seasonGame: Category? = null
    private var availableDay: Int = 0
    private var isAvailable: Boolean = false
    private var isLocked: Boolean = false
    private var unlockTime: Long = 0

    // The fields carry the schema's names (GameStatus); callers use these properties.
    var item: Category? get() = seasonGame; set(value) { seasonGame = value }
    var count: Int get() = availableDay; set(value) { availableDay = value }
    var enabled: Boolean get() = isAvailable; set(value) { isAvailable = value }
    var finished: Boolean get() = isLocked; set(value) { isLocked = value }
    var unlockedAt: Long get() = unlockTime; set(value) { unlockTime = value }

}
