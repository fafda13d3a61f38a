package app.model

import io.realm.RealmObject

/**
 * Realm-persisted. The paused and active flags are separate fields that are each set on their own.
 */
open class Session : RealmObject() {
    /**
     * Null when the session has no layer.
     */
    private var layer: Category? = null
    private var level: Int = 0
    private var isPaused: Boolean = false
    private var isActive: Boolean = false
    private var duration: Long = 0

    fun getLayer(): Category? = layer

    fun setLevel(value: Int) {
        level = value
    }

    fun setPaused(value: Boolean) {
        isPaused = value
    }

    fun getPaused(): Boolean = isPaused

    fun getActive(): Boolean = isActive

    fun getDuration(): Long = duration

    fun setActive(value: Boolean) {
        isActive = value
    }

    fun setLayer(value: Category?) {
        layer = value
    }

    fun setDuration(value: Long) {
        duration = value
    }
}
